/*
 * Loads the time slots of one order over a date window and shows them in two horizontal lists that
 * scroll together. onCreateView reads the order bean from the host activity's intent, finds the
 * two RecyclerViews and starts http(). On a successful response the JSON is turned into one
 * XkRiLiBean per day in dataRili, and only then does addView() attach layout managers, both
 * adapters and the scroll listeners. The two lists share dataRili and mirror each other's
 * horizontal offset, so a drag on either moves both.
 */
package com.torvitor.sdkdemo1.child_fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.TimeAdapter;
import com.torvitor.sdkdemo1.adapter.WeekAdapter;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.bean.XkRiLiBean;
import com.torvitor.sdkdemo1.fragment.BaseFragment;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yueke1Fragment extends BaseFragment {

    View view;



    RecyclerView mRecyclerView, mRecyclerView2;
    WeekAdapter mWeekAdapter;
    TimeAdapter mTimeAdapter;

    MainTwoFragmentBean mMainTwoFragmentBean;

    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManager2;

    /**
     * One entry per day from the server: day string as start time plus a list of {type, time}
     * maps; http() clears and rebuilds it on each successful response, and both adapters are built
     * over it.
     */
    List<XkRiLiBean> dataRili = new ArrayList<>();

    public static Fragment newInstance() {
        return new Yueke1Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root parameters are not applied against
        // the container.
        view = View.inflate(getActivity(), R.layout.yueke1fragment, null);

        mMainTwoFragmentBean = (MainTwoFragmentBean) getActivity().getIntent().getSerializableExtra("bean");
        initView();

        // Runs before addView, so the lists have no adapter or layout manager until a response
        // arrives.
        http();
        return view;
    }

    private void initView() {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);//导航
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizonta2);//详情
    }

    /**
     * Called from each successful response, so each call builds fresh layout managers and adapters
     * and registers one more listener pair on each list.
     */
    private void addView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView2.setLayoutManager(linearLayoutManager2);


        mWeekAdapter = new WeekAdapter(getActivity(), dataRili);
        mTimeAdapter = new TimeAdapter(getActivity(), dataRili);

        mRecyclerView.setAdapter(mWeekAdapter);
        mRecyclerView2.setAdapter(mTimeAdapter);

        // Forwards this list's scroll delta to the second list, keeping both at the same
        // horizontal offset.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) { //dx 水平方向滑动距离    dy 竖直方向滑动距离
                super.onScrolled(recyclerView, dx, dy);
                // Only a list that is itself dragging or settling forwards its delta, so the
                // offset flows from the list the user moves.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView2.scrollBy(dx, dy);
                }
            }
        });

        mRecyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) { //dx 水平方向滑动距离    dy 竖直方向滑动距离
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.scrollBy(dx, dy);
                }
            }
        });


    }


    //获得课包时间
    public void http() {

        Log.e("时间请求参数1=order_id", mMainTwoFragmentBean.getId());
        // Paired with closeZz() in both callbacks, so the overlay opened here ends on success and
        // on error.
        openZz();
        String url = AppConfig.URL + "app/classes/getOrderManyTime";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("order_id", mMainTwoFragmentBean.getId())//订单id
                .addParams("start_date", CommonUtils.getData() + " 00:00:00")//开始时间
                .addParams("end_date", CommonUtils.get15Tomorrow() + " 23:59:59")//结束时间
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "mglapp"))//签名
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                        Log.e("课程包时间", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects data.show_time_list as an array of objects, each with a
                            // "day" string and a "time_list" of two-element arrays; a missing key
                            // throws JSONException.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("show_time_list");
                            Log.e("课程包时间", "成功" + jsonArray);
                            // Cleared first so a repeated request replaces the days instead of
                            // adding to them.
                            dataRili.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                XkRiLiBean mXkRiLiBean = new XkRiLiBean();
                                List<HashMap<String, String>> list1 = new ArrayList<>();
                                for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("time_list").length(); j++) {
                                    // Each pair is [time, type]; appending "" turns any JSON value
                                    // into text, so ["10:00", 1] gives time "10:00" and type "1".
                                    String type = jsonArray.getJSONObject(i).getJSONArray("time_list").getJSONArray(j).get(1) + "";
                                    String time = jsonArray.getJSONObject(i).getJSONArray("time_list").getJSONArray(j).get(0) + "";
                                    HashMap<String, String> map1 = new HashMap<>();
                                    map1.put("type", type);
                                    map1.put("time", time);
                                    list1.add(map1);
                                }
                                mXkRiLiBean.setList(list1);
                                mXkRiLiBean.setStartTime(jsonArray.getJSONObject(i).getString("day"));
                                dataRili.add(mXkRiLiBean);
                            }

                            // The adapters are attached only here, once the data exists. If
                            // parsing throws, the lists never get an adapter and a toast says so.
                            addView();

                            // get(0) would throw on an empty list, so the sample log is written
                            // only when at least one day came back.
                            if (dataRili.size() > 0) {
                                Log.e("整合参数大小" + dataRili.size(), new Gson().toJson(dataRili.get(0)));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shown when the body is not valid JSON or lacks an expected key.
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }
}
