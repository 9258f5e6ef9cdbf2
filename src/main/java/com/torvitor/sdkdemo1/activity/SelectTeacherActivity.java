/*
 * Shows a paged list of teachers available for one order at one chosen time slot, with optional
 * filtering by nickname and gender. onCreate reads the slot string and the order bean from the
 * intent, wires the views, then calls http() for the first page. Refresh, load-more, the search
 * button, the Enter key and the gender popup each adjust the shared page, gender and data fields
 * before calling http() again. Each successful reply appends its page to data, which the adapter
 * displays, and an empty page turns off further load-more. The header shows the chosen date,
 * weekday and start-to-end time derived from the slot string.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.adapter.TeacherAdapter;
import com.torvitor.sdkdemo1.bean.JsonTeacherBean;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.tool.CirclePopupWindow;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择老师 页面
 */
public class SelectTeacherActivity extends BaseActivity implements View.OnClickListener, CirclePopupWindow.InterfaceSex, View.OnKeyListener {
    RecyclerView recyclerview;
    RefreshLayout refreshLayout;
    RelativeLayout liner_wj;
    TextView textview_xswz;
    RelativeLayout relativelayout_nodata;
    EditText edit_teacher_name;
    RelativeLayout sousuo;
    /**
     * 1-based page index sent to the server. Every new search, filter or refresh resets it to 1;
     * load-more increments it, and a failed load-more takes it back.
     */
    int page = 1;
    /**
     * Gender filter sent with every request; it starts empty and changes only when the popup
     * reports a choice through onClickSex.
     */
    String gender = "";
    /**
     * Backing list shared by reference with mTeacherAdapter: new searches clear it and each
     * successful page appends to it, so the adapter must be told after either change.
     */
    List<JsonTeacherBean> data = new ArrayList<>();
    TeacherAdapter mTeacherAdapter;
    TextView textview_yxsj;
    /**
     * Slot string from the intent. The substring offsets below expect a "yyyy-MM-dd HH:mm" prefix:
     * the date in characters 0-10 and the start time in 11-16.
     */
    String time;
    MainTwoFragmentBean mMainTwoFragmentBean;
    CirclePopupWindow mCirclePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectteacheractivity);
        mCirclePopupWindow = new CirclePopupWindow(SelectTeacherActivity.this, gender);
        mCirclePopupWindow.setInterfaceSex(this);
        time = getIntent().getStringExtra("time");
        mMainTwoFragmentBean = (MainTwoFragmentBean) getIntent().getSerializableExtra("bean");
        Log.e("永久参数time ", time);
        // The intent must carry both extras: the bean is dereferenced here, and time is cut with
        // substring in addView and sent by http().
        Log.e("永久参数bean ", mMainTwoFragmentBean.toString());
        // initView must run first, because addView and http() read the view fields it fills.
        initView();
        addView();
        http();
    }


    private void initView() {
        recyclerview = findViewById(R.id.recyclerview_1);
        refreshLayout = findViewById(R.id.refreshLayout);
        textview_yxsj = findViewById(R.id.textview_yxsj);
        liner_wj = findViewById(R.id.liner_wj);
        textview_xswz = (TextView) findViewById(R.id.textview_xswz);
        relativelayout_nodata = (RelativeLayout) findViewById(R.id.relativelayout_nodata);
        edit_teacher_name = findViewById(R.id.edit_teacher_name);
        sousuo = (RelativeLayout) findViewById(R.id.sousuo);
    }


    private void addView() {
        relativelayout_nodata.setVisibility(View.GONE);
        setTitleBar("选择老师");
        edit_teacher_name.setOnKeyListener(this);
        mTeacherAdapter = new TeacherAdapter(SelectTeacherActivity.this, data);
        liner_wj.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(SelectTeacherActivity.this));
        recyclerview.setAdapter(mTeacherAdapter);
        // A refresh re-enables load-more, goes back to page 1 and empties the list at once, so old
        // rows vanish before the reply arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                //刷新
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                page = 1;
                data.clear();
                mTeacherAdapter.notifyDataSetChanged();
                http();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                //加载
                page++;
                http();
            }
        });
        // End time is CommonUtils.TimeAdd of the HH:mm start and the order's duration; if that
        // throws ParseException it stays empty and the header ends with "-".
        String time_sy = "";
        try {
            time_sy = CommonUtils.TimeAdd(time.substring(11, 16), mMainTwoFragmentBean.getDuration());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Year, month and day are parsed from offsets 0-4, 5-7 and 8-10 to get the weekday;
        // non-digit characters there make parseInt throw.
        textview_yxsj.setText("已选时间: " + time.substring(0, 10) + "  " +
                CommonUtils.CalculateWeekDay(
                        Integer.parseInt(time.substring(0, 4)),
                        Integer.parseInt(time.substring(5, 7)),
                        Integer.parseInt(time.substring(8, 10)))
                + " " + time.substring(11, 16) + "-" + time_sy);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liner_wj:
                // The popup is anchored at textview_xswz and reports the chosen gender back
                // through onClickSex.
                mCirclePopupWindow.showPopupWindow(textview_xswz);
                break;
            case R.id.sousuo:
                // An empty name makes the button do nothing, whereas the Enter key below searches
                // even with an empty field.
                if (edit_teacher_name.getText().toString().length() > 0) {
                    closeKeyboard();
                    data.clear();
                    page = 1;
                    refreshLayout.setNoMoreData(false);
                    // Setting the same adapter again makes the RecyclerView drop its current rows,
                    // so the cleared list shows before the reply.
                    recyclerview.setAdapter(mTeacherAdapter);
                    http();
                }
                break;
            default:
                break;
        }
    }

    @Override//点击性别选择的监听
    public void onClickSex(String sex) {
        // Unlike the search paths, the name text is left as it is, so http() combines the new
        // gender with the current nickname.
        gender = sex;
        data.clear();
        recyclerview.setAdapter(mTeacherAdapter);
        page = 1;
        refreshLayout.setNoMoreData(false);
        http();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled. Its ACTION_DOWN is consumed (true) and its ACTION_UP runs the
        // search and returns false; any other key returns false so typing works normally.
        if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeKeyboard();
                data.clear();
                page = 1;
                refreshLayout.setNoMoreData(false);
                recyclerview.setAdapter(mTeacherAdapter);
                http();
                return false;
            }
            return true;
        }
        return false;
    }

    public void http() {
        // GET request with the saved token (empty if none) and a page size of 10; nickname and
        // gender are always sent, empty or not.
        String url = AppConfig.URL + "app/classes/getOrderManyTeacherSingleTime";
        OkHttpUtils.get().url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("date_time_slots", time)
                .addParams("order_id", mMainTwoFragmentBean.getId())
                .addParams("nickname", edit_teacher_name.getText().toString())
                .addParams("gender", gender)
                .addParams("limit", "10")
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("订单和时间获取多个老师", "错误" + e.getMessage());
                // Both finish calls are made because the callback cannot tell whether a refresh, a
                // load-more or neither started the request.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // Undoes the load-more increment without going below 1: a load-more that moved
                // from 2 to 3 and failed returns page to 2, so the next load-more asks for 3
                // again.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(String response) {
                Log.e("订单和时间获取多个老师", "成功" + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    if (mJSONObject.getString("code").equals("0")) {
                        // Reads data.teacher_list.data into beans; a missing key throws
                        // JSONException, which is handled by the catch below.
                        List<JsonTeacherBean> pageData = toJson(mJSONObject.getJSONObject("data").getJSONObject("teacher_list").getJSONArray("data"), JsonTeacherBean.class);
                        data.addAll(pageData);
                        // The no-data view depends on the whole accumulated list, so an empty
                        // later page still leaves earlier rows on screen.
                        if (data.size() == 0) {
                            relativelayout_nodata.setVisibility(View.VISIBLE);
                        } else {
                            relativelayout_nodata.setVisibility(View.GONE);
                        }
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        // Only an empty page ends paging, so a last page shorter than 10 still
                        // allows one more request, which returns nothing.
                        if (pageData.size() == 0)
                            refreshLayout.setNoMoreData(true);
                        mTeacherAdapter.notifyDataSetChanged();
                    } else {
                        // Any code other than "0" shows the server's msg and is treated as a
                        // failure.
                        Toast.makeText(SelectTeacherActivity.this, mJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                }
            }
        });
    }

    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and in that case there is
        // nothing to hide.
        View decorView = SelectTeacherActivity.this.getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputmanger = (InputMethodManager) SelectTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
