/*
 * Lists the teachers of one order page by page, four per request, filtered by the nickname typed
 * in the edit box and by a gender picked in a CirclePopupWindow. State is shared across calls:
 * page, gender, the edit text and the data list the adapter was built over. Pull-to-refresh, the
 * search button, the Enter key and a gender pick each reset page to 1 and clear data before
 * calling http(); load-more raises page instead. Each response appends its page to data and
 * updates the empty view and the refresh layout's finish and no-more-data state.
 */
package com.torvitor.sdkdemo1.child_fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.Teacher2Adapter;
import com.torvitor.sdkdemo1.bean.JsonTeacherBean;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.bean.TeacherBean;
import com.torvitor.sdkdemo1.fragment.BaseFragment;
import com.torvitor.sdkdemo1.tool.CirclePopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yueke2Fragment extends BaseFragment implements View.OnClickListener, CirclePopupWindow.InterfaceSex, View.OnKeyListener {
    View view;


    Teacher2Adapter mTeacherAdapter;
    TextView textview_xswz;
    EditText edit_teacher_name;
    RelativeLayout liner_wj, sousuo, relativelayout_nodata;
    RecyclerView recyclerview;
    CirclePopupWindow mCirclePopupWindow;//选择性别
    /**
     * One-based page number sent with a page size of 4, so page 3 asks for the ninth to twelfth
     * teachers.
     */
    int page = 1;
    /**
     * Empty until the popup reports a choice through onClickSex; sent as-is, so the first requests
     * carry an empty gender.
     */
    String gender = "";

    RefreshLayout refreshLayout;


    MainTwoFragmentBean mMainTwoFragmentBean;

    public static Fragment newInstance() {
        return new Yueke2Fragment();
    }

    /**
     * Accumulates every loaded page; only the reset paths clear it.
     */
    List<JsonTeacherBean> data = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.yueke2fragment, null);


        // The popup calls back into onClickSex through the interface set on the next line.
        mCirclePopupWindow = new CirclePopupWindow(getActivity(),gender);
        mCirclePopupWindow.setInterfaceSex(this);


        mMainTwoFragmentBean = (MainTwoFragmentBean) getActivity().getIntent().getSerializableExtra("bean");
        // Calling toString here requires the intent to carry the "bean" extra; http() also needs
        // its id.
        Log.e("永久参数bean ", mMainTwoFragmentBean.toString());


        initView();
        // addView runs before http(), so the adapter and listeners exist before any response
        // arrives.
        addView();

        http();
        return view;
    }

    private void initView() {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview_1);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        liner_wj = (RelativeLayout) view.findViewById(R.id.liner_wj);
        textview_xswz = (TextView) view.findViewById(R.id.textview_xswz);

        relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);

        edit_teacher_name = (EditText) view.findViewById(R.id.edit_teacher_name);
        sousuo = (RelativeLayout) view.findViewById(R.id.sousuo);
    }

    private void addView() {

        // Hidden at start; only a response with an empty accumulated list shows it.
        relativelayout_nodata.setVisibility(View.GONE);

        edit_teacher_name.setOnKeyListener(this);

        mTeacherAdapter = new Teacher2Adapter(getActivity(), data);

        liner_wj.setOnClickListener(this);
        sousuo.setOnClickListener(this);


        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(mTeacherAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load-more and no-more-data are reset first, since an empty page earlier may have
                // set no-more-data.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                page = 1;
                data.clear();
                // Notified right after clearing so the old rows go away while the new first page
                // loads.
                mTeacherAdapter.notifyDataSetChanged();
                http();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number goes up before the request; a failed request undoes this.
                page++;
                http();
            }
        });


    }


    //获得所有老师
    public void http() {
        openZz();
        String url = AppConfig.URL + "app/classes/getOrderManyTeacher";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("order_id", mMainTwoFragmentBean.getId())//订单id
                .addParams("nickname", edit_teacher_name.getText().toString())//教师昵称
                .addParams("gender", gender)//教师性别
                .addParams("limit", "4")//每页显示数量
                .addParams("page", page + "")//页码
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Steps back the page raised by load-more: a failed load of page 3 leaves
                        // page at 2, while a failed page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        Log.e("根据订单获取多个老师", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();

                        Log.e("根据订单获取多个老师", "成功" + response);
                        try {
                            JSONObject mObject = new JSONObject(response);
                            final String code = mObject.getString("code");


                            // Only code "0" is treated as success; any other code takes the else
                            // branch.
                            if (code.equals("0")) {
                                // The same JSON array is parsed twice, once per bean type, and the
                                // loop attaches each TeacherBean to the JsonTeacherBean at the
                                // same index.
                                List<JsonTeacherBean> data_list = toJson(mObject.getJSONObject("data").getJSONObject("teacher_list").getJSONArray("data"), JsonTeacherBean.class);
                                List<TeacherBean> teacher_bean_list = toJson(mObject.getJSONObject("data").getJSONObject("teacher_list").getJSONArray("data"), TeacherBean.class);
                                for (int i = 0; i < teacher_bean_list.size(); i++) {
                                    data_list.get(i).setTeacher(teacher_bean_list.get(i));
                                }



                                data.addAll(data_list);
                                // Checks the whole accumulated list, so an empty later page after
                                // a full first page does not show the empty view.
                                if(data.size()==0){
                                    relativelayout_nodata.setVisibility(View.VISIBLE);
                                }else{
                                    relativelayout_nodata.setVisibility(View.GONE);
                                }

                                //刷新
                                refreshLayout.finishRefresh(true);
                                //加载
                                refreshLayout.finishLoadMore(true);

                                // A page with no teachers marks the end, so load-more stops
                                // offering further pages.
                                if(data_list.size()==0){
                                    refreshLayout.setNoMoreData(true);
                                }


                                mTeacherAdapter.notifyDataSetChanged();





                            } else {
                                // For a non-zero code, the server's "msg" is shown.
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) {
                                    page--;
                                }
                                Toast.makeText(getActivity(), mObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The gender popup is anchored to textview_xswz.
        if (i == R.id.liner_wj) {//老师性别，展示popup
            mCirclePopupWindow.showPopupWindow(textview_xswz);

        } else if (i == R.id.sousuo) {//搜索
            // With an empty box the button does nothing; the Enter key path has no such check.
            if (edit_teacher_name.getText().toString().length() > 0) {
                closeKeyboard();
                data.clear();
                page = 1;
                refreshLayout.setNoMoreData(false);
                // Reattaching the adapter after data.clear() stands in for a notify call, so the
                // old rows do not stay on screen while the request runs.
                recyclerview.setAdapter(mTeacherAdapter);
                http();
            }


        }
    }


    @Override
    public void onClickSex(String sex) {
        gender = sex;

        data.clear();
        recyclerview.setAdapter(mTeacherAdapter);
        page = 1;
        refreshLayout.setNoMoreData(false);
        http();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter starts a search even when the box is empty, which reloads all teachers for the
        // current gender.
        if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            // The key-down is consumed and only the key-up searches, so one press sends one
            // request.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }

            closeKeyboard();
            data.clear();
            page = 1;
            refreshLayout.setNoMoreData(false);
            recyclerview.setAdapter(mTeacherAdapter);
            http();
        }
        // Other keys and the Enter key-up return false, so the EditText still handles them
        // normally.
        return false;
    }

    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet; then there is no token
        // to hide the keyboard with.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
