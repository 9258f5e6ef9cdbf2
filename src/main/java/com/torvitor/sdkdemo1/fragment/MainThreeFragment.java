/*
 * Shows a student's classes for one month: fetches the month's class list from the server, marks
 * class days on a month calendar and on a horizontal day strip, and lists the selected day's
 * classes as cards whose layout depends on whether the class has ended, started or is still ahead.
 * The fields data (the loaded month), todayData (the selected day's subset), SelectTime and
 * selectTime_2 (the selected date as yyyy-MM-dd) and startTime (the loaded month as yyyy-MM) are
 * shared by all methods. Calls run in a fixed order: onStart resets the dates, binds views, wires
 * listeners and calls http, whose success callback runs getData, setMonthUi, attaches the list
 * adapter and then runs CreateWeekData. Card buttons start follow-up requests for replays,
 * materials, class reports, entering the classroom, and a booking cancellation confirmed with an
 * SMS code.
 */
package com.torvitor.sdkdemo1.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.InnerPainter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.ClassBaogaoActivity;
import com.torvitor.sdkdemo1.activity.KejianPPtActivity;
import com.torvitor.sdkdemo1.activity.LookKejianActivity;
import com.torvitor.sdkdemo1.activity.VideoOpenActivity;
import com.torvitor.sdkdemo1.adapter.GalleryAdapter;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentRiLiBean;
import com.torvitor.sdkdemo1.bean.StudentClassList;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.CountDownTimerUtils2;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.torvitor.sdkdemo1.video.VCHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GalleryAdapter.riliOnclick so that taps on the horizontal day strip reach
 * onUpdateDay, and View.OnClickListener so that one onClick switch handles every header and
 * date-picker control wired in addView.
 */
public class MainThreeFragment extends BaseFragment implements View.OnClickListener, GalleryAdapter.riliOnclick {
    /**
     * Root view inflated once in onCreateView; initView looks up every child view from it, so
     * onCreateView must run before onStart.
     */
    View view;
    RelativeLayout relativelayout_left;
    RelativeLayout relativelayout_right;

    //未完全显示的用户名字
    TextView textview_username;
    //课程列表
    ListView listview1;
    //课程数据
    List<StudentClassList> data = new ArrayList<>();
    /**
     * Subset of data whose end date equals SelectTime, rebuilt by getData; it is the only source
     * MyAdapter reads.
     */
    List<StudentClassList> todayData = new ArrayList<>();
    /**
     * One bean per day of the selected month; it is passed to GalleryAdapter at construction, and
     * CreateWeekData clears and refills this same list object before notifying the adapter.
     */
    List<MainTwoFragmentRiLiBean> dataRili=new ArrayList<>();
    /**
     * Adapter of the horizontal day strip; it receives this fragment as its click callback.
     */
    GalleryAdapter mGalleryAdapter;
    //选中的日期
    String SelectTime = CommonUtils.getData();
    //当前的月份
    String startTime = CommonUtils.getYue();
    //弹出窗口 loading时间
    DialogPost dialogPost;
    //日历的布局
    LinearLayout line_time;
    //日历的布局
    View include_Select_Time;
    /**
     * Overlay behind the date picker; tapping it closes the picker without applying the chosen
     * date.
     */
    RelativeLayout relativelayout_zw;
    /**
     * Main content area; it is registered with the shared click listener but has no case of its
     * own, so clicks on it fall to the default branch.
     */
    LinearLayout line_body;
    /**
     * Confirms the date picker: only this button applies a date chosen on the month calendar to
     * the class list.
     */
    Button button_select_Time;
    //日历
    MonthCalendar miui9Calendar;
    /**
     * Year-month heading, updated from calendar changes and from the back-to-month and
     * back-to-today actions.
     */
    TextView textview_ny;
    //回到今天
    TextView textview_back_today;
    //回到当月
    TextView textview_back_mouth;

    /**
     * Second year-month label, filled from CommonUtils.getYue2 at setup and later from calendar
     * changes.
     */
    TextView text_sj;
    /**
     * Horizontal day strip backed by dataRili; it is scrolled so that the selected day is visible.
     */
    RecyclerView mRecyclerView;
    //中间布局的适配器
    MyAdapter myAdapter;
    //声明 videoHelp 视频处理的帮助类
    VCHelper mVCHelper;

    /**
     * Factory used by the host; the fragment takes no arguments, and all of its state is rebuilt
     * in onStart.
     */
    public static Fragment newInstance() {
        return new MainThreeFragment();
    }

    /**
     * Sets a white status bar on the host activity and inflates the layout without a parent; the
     * view is stored in the field because initView reads from it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"), true);
        view = View.inflate(getActivity(), R.layout.mainthreefragment, null);
        return view;
    }

    /**
     * Runs every time the fragment starts, so the selection is reset to today and the views,
     * listeners and month data are rebuilt each time. initView must precede addView because
     * addView uses the bound views, and http comes last so that the adapters exist when its
     * response arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        //初始化选择的时间
        SelectTime = CommonUtils.getData();
        startTime = CommonUtils.getYue();
        // selectTime_2 is reset along with SelectTime because CreateWeekData reads it for the
        // month length and the highlighted day.
        selectTime_2=CommonUtils.getData();
        // A fresh VCHelper per start; the card click handlers use it to enter a classroom or play
        // a recording.
        mVCHelper = new VCHelper(getActivity());
        initView();
        addView();
        http();
    }

    /**
     * Binds every view field from the inflated root; the IDs must exist in the mainthreefragment
     * layout or the later calls on these fields fail.
     */
    private void initView() {
        relativelayout_left = (RelativeLayout) view.findViewById(R.id.relativelayout_left);
        relativelayout_right = (RelativeLayout) view.findViewById(R.id.relativelayout_right);
        textview_username = (TextView) view.findViewById(R.id.textview_username);
        listview1 = (ListView) view.findViewById(R.id.listview1);
        line_time = (LinearLayout) view.findViewById(R.id.line_time);
        include_Select_Time = view.findViewById(R.id.include_Select_Time);
        button_select_Time = (Button) view.findViewById(R.id.button_select_Time);
        miui9Calendar = (MonthCalendar) view.findViewById(R.id.miui9Calendar);
        textview_ny = (TextView) view.findViewById(R.id.textview_ny);
        textview_back_today = (TextView) view.findViewById(R.id.textview_back_today);
        text_sj = (TextView) view.findViewById(R.id.text_sj);
        relativelayout_zw = (RelativeLayout) view.findViewById(R.id.relativelayout_zw);
        line_body = (LinearLayout) view.findViewById(R.id.line_body);
        textview_back_mouth = (TextView) view.findViewById(R.id.textview_back_mouth);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);

    }

    /**
     * Fills the initial labels, creates the loading dialog, registers this fragment as click
     * listener for the picker and header controls, and sets up the horizontal day strip with its
     * adapter.
     */
    private void addView() {
        SelectTime = CommonUtils.getData();
        textview_ny.setText(CommonUtils.getYearAndMouth());
        // Loading popup shown by the replay and material handlers before their requests and
        // dismissed in both of their callbacks.
        dialogPost = new DialogPost(getActivity());


        line_time.setOnClickListener(this);//本月按钮
        relativelayout_zw.setOnClickListener(this);
        button_select_Time.setOnClickListener(this);
        textview_back_today.setOnClickListener(this);
        line_body.setOnClickListener(this);
        textview_back_mouth.setOnClickListener(this);
        relativelayout_left.setOnClickListener(this);
        relativelayout_right.setOnClickListener(this);
        // Created here but attached to listview1 only in the http success callback, once todayData
        // has been filled.
        myAdapter = new MyAdapter();
        text_sj.setText(CommonUtils.getYue2());
        // The English name comes from shared preferences under the key en_name and is placed into
        // a greeting line.
        textview_username.setText("Hi, " + MyApplication.sharedPreferences.getString("en_name", null) + ". Are you ready?");
        // Kept in a field; the HORIZONTAL orientation below makes the strip scroll sideways, one
        // item per day.
        linearLayoutManager = new LinearLayoutManager(getActivity());

        //设置 recyclerview 布局方式为横向布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The strip adapter shares dataRili and calls back into this fragment, which reaches
        // onUpdateDay when a day is tapped.
        mGalleryAdapter = new GalleryAdapter(getActivity(), this,dataRili);
        //设置适配器
        mRecyclerView.setAdapter(mGalleryAdapter);
    }

    /**
     * Gives the calendar painter the yyyy-MM-dd date of each loaded class so those days get a
     * point mark, then registers the date-change listener. A later call replaces the listener, so
     * repeated calls are harmless. The cast assumes that the calendar's painter is an
     * InnerPainter.
     */
    private void setMonthUi() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getStart_time().substring(0, 10));
        }
        ((InnerPainter) miui9Calendar.getCalendarPainter()).setPointList(list);
        // Picking a date here only stages it in SelectTime and selectTime_2; the class list is
        // refreshed later, when button_select_Time confirms the picker and runs getData.
        miui9Calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior behavior) {
                SelectTime = localDate.toString();
                selectTime_2=localDate.toString().substring(0,10);
                // Joda LocalDate.toString gives yyyy-MM-dd, so the first seven characters are the
                // month key compared with startTime. When they match, the loaded data still covers
                // the new date and no request is needed.
                if (startTime.equals(localDate.toString().substring(0, 7))) {
                    //月份未改变
                    Log.e("月份相等无需更新", "111");
                } else {
                    // Emptying data before the request means that no class of the old month can be
                    // matched against a date in the new month while the request is pending.
                    data.clear();
                    myAdapter.notifyDataSetChanged();
                    //更新数据
                    startTime = localDate.toString().substring(0, 7);
                    http();
                }
                // month is an int, so these labels are not zero-padded: month 3 shows as 3月, while
                // the back-to-month action pads it to 03月 from the string.
                textview_ny.setText(year + "年" + month + "月");
                text_sj.setText(year + "年" + month + "月");
            }
        });
    }


    /**
     * Second copy of the selected date, kept in step with SelectTime wherever either is reset;
     * CreateWeekData takes the month length and the highlighted day from it.
     */
    String selectTime_2 = CommonUtils.getData();
    //创建选中月份每一天的数据
    private void CreateWeekData() {
        Log.e("选中的月==",selectTime_2);
        dataRili.clear();
        // Loops i from 1 through the day count that CommonUtils.getDaysByYearMonth returns for the
        // selected month, inclusive, so a 30-day month yields beans for days 1 to 30 at list
        // positions 0 to 29.
        for (int i = 1; i < CommonUtils.getDaysByYearMonth(selectTime_2)+1; i++) {
            MainTwoFragmentRiLiBean mainTwoFragmentRiLiBean=new MainTwoFragmentRiLiBean();
            // Characters 8-10 of the yyyy-MM-dd string are the day of the month; only the bean for
            // that day gets sfxz true.
            if(i==Integer.parseInt(selectTime_2.substring(8,10))){
                mainTwoFragmentRiLiBean.setSfxz(true);
            }else {
                mainTwoFragmentRiLiBean.setSfxz(false);
            }
            mainTwoFragmentRiLiBean.setSfbj(false);
            // Only the day of the month is compared, which works because data holds a single
            // month. The loop does not break, so a day with several classes simply sets sfbj true
            // again.
            for (int j = 0; j < data.size(); j++) {
                if(Integer.parseInt(data.get(j).getStart_time().substring(8, 10))==i){
                    mainTwoFragmentRiLiBean.setSfbj(true);
                }
            }
            // The stored start time is zero-padded: day 7 gives yyyy-MM-07 00:00:00 and day 12
            // gives yyyy-MM-12 00:00:00.
            mainTwoFragmentRiLiBean.setDay(""+i);
            if(i<10){
                mainTwoFragmentRiLiBean.setStartTime(selectTime_2.substring(0,7)+"-0"+i+" 00:00:00");
            }else {
                mainTwoFragmentRiLiBean.setStartTime(selectTime_2.substring(0,7)+"-"+i+" 00:00:00");
            }
            dataRili.add(mainTwoFragmentRiLiBean);
        }
        // Notifies the strip after the refill, then scrolls so that the selected day is visible:
        // day 15 scrolls to position 14. The scroll reads SelectTime, while the highlight above
        // reads selectTime_2.
        mGalleryAdapter.notifyDataSetChanged();
        mRecyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(SelectTime.substring(8,10))-1);
    }




    //访问服务器
    public void http() {
        // Loads the month held in startTime (yyyy-MM). The sign parameter is the MD5 of the
        // current timestamp from CommonUtils.dateToStamp joined with a fixed suffix, and the API
        // token from preferences goes in the X-Token header. On code 0 the class list replaces
        // data and the dependent views are rebuilt; any other code shows the server message as a
        // toast, and a transport error is only logged.
        Log.e("德玛西亚获取你有课列表", "时间" + startTime);
        String url = AppConfig.URL + "app/classes/getClassesByMonth";
        OkHttpUtils.post()
                .url(url)
                .addParams("date", startTime)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "sign_salt_placeholder"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 Log.e("德玛西亚获取你有课列表", "错误" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response) {
                                 Log.e("德玛西亚获取你有课列表", "成功" + response);
                                 try {
                                     // A response that is not valid JSON, or that lacks one of the
                                     // keys read below, raises JSONException; the exception is
                                     // printed and no view is updated.
                                     JSONObject jsonObject = new JSONObject(response);
                                     // The code is compared as a string, so both a numeric 0 and
                                     // the string "0" pass.
                                     if (jsonObject.getString("code").equals("0")) {
                                         // data is replaced by a new list rather than refilled.
                                         // The following calls must run in this order: getData
                                         // needs data to build todayData, setMonthUi needs it for
                                         // the calendar marks, and CreateWeekData needs it for the
                                         // day-strip marks.
                                         data = toJson(jsonObject.getJSONObject("data").getJSONArray("classesList"), StudentClassList.class);
                                         //数据处理
                                         getData();

                                         //更新日历
                                         setMonthUi();
                                         //初始化你有课列表
                                         listview1.setAdapter(myAdapter);
                                         //初始化当月每天的数据
                                         CreateWeekData();
                                     } else {
                                         // The toast text is the message field of the non-zero
                                         // response.
                                         Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }

                             }
                         }
                );
    }

    /**
     * Rebuilds todayData from data for the date in SelectTime and gives each kept class a
     * four-hour slot label (sjd) from its start hour. The labels are set on the same objects held
     * in data, so data and todayData share them.
     */
    public void getData() {
        Log.e("选中日期==>", SelectTime + "数据源大小" + data.size());
        todayData.clear();
        for (int i = 0; i < data.size(); i++) {
            // Matching uses the first ten characters of end_time, not start_time, so a class is
            // listed under the date on which it ends.
            if (data.get(i).getEnd_time().substring(0, 10).equals(SelectTime)) {
                StudentClassList studentClassList = data.get(i);
                // The hour is characters 11-13 of a yyyy-MM-dd HH:mm:ss start time. For example,
                // 09 gives 08:00AM, 13 gives 12:00PM and 21 gives 20:00PM; an hour outside 0-23
                // matches no branch, and setSjd is not called.
                if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 4
                ) {
                    studentClassList.setSjd("00:00AM");
                } else if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) >= 4 &&
                                Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 8
                ) {
                    studentClassList.setSjd("04:00AM");
                } else if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) >= 8 &&
                                Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 12
                ) {
                    studentClassList.setSjd("08:00AM");
                } else if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) >= 12 &&
                                Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 16
                ) {
                    studentClassList.setSjd("12:00PM");
                } else if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) >= 16 &&
                                Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 20
                ) {
                    studentClassList.setSjd("16:00PM");
                } else if (
                        Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) >= 20 &&
                                Integer.parseInt(data.get(i).getStart_time().substring(11, 13)) < 24
                ) {
                    studentClassList.setSjd("20:00PM");
                }

                // Rows keep the order of data; MyAdapter hides a slot header when the row before
                // has the same label, so the grouping depends on classes of the same slot being
                // adjacent.
                todayData.add(studentClassList);
            }
        }

    }


    /**
     * Single dispatcher for the controls registered in addView; the IDs decide the action, and
     * unregistered IDs fall to the default branch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Applies the staged date: CreateWeekData redraws the strip, then getData and
            // notifyDataSetChanged refresh the list. The host gets 2 as the picker closes.
            // mGoneMainTab is static and is called without a null check, so setGoneMainTab must
            // have run before any picker control is tapped.
            case R.id.button_select_Time:
                CreateWeekData();
                getData();
                myAdapter.notifyDataSetChanged();
                mGoneMainTab.GoneMainOnclick(2);
                include_Select_Time.setVisibility(View.GONE);
                break;
            case R.id.line_time:
                // Opens the date picker and tells the host 1, the value sent as the picker opens.
                mGoneMainTab.GoneMainOnclick(1);
                include_Select_Time.setVisibility(View.VISIBLE);
                break;

            case R.id.relativelayout_left:
                // Month paging is left to the calendar; the listener registered in setMonthUi
                // handles the date change that follows and refetches only when the month key
                // differs.
                miui9Calendar.toLastPager();

                break;

            case R.id.relativelayout_right:
                miui9Calendar.toNextPager();
                break;
            case R.id.relativelayout_zw:
                // Closes the picker without applying the staged date, telling the host 2 as the
                // confirm button does.
                include_Select_Time.setVisibility(View.GONE);
                mGoneMainTab.GoneMainOnclick(2);
                break;
            case R.id.textview_back_mouth:
                // Resets both selections to today. If today's month is already loaded, setMonthUi
                // only redraws the marks and re-registers the listener; otherwise data is emptied,
                // startTime moves to today's month and http reloads.
                SelectTime = CommonUtils.getData();
                selectTime_2=CommonUtils.getData();
                //更新日历
                if (startTime.equals(SelectTime.substring(0, 7))) {
                    //不需要更新
                    Log.e("月份相等无需更新", SelectTime + "---startTime=" + startTime);
                    setMonthUi();
                } else {
                    //更新日历
                    Log.e("月份不相等，请求数据，进行更新", SelectTime + "---startTime=" + startTime);
                    data.clear();
                    myAdapter.notifyDataSetChanged();
                    startTime = SelectTime.substring(0, 7);
                    http();
                }
                // jumpDate moves the calendar to today; the heading below is cut from the padded
                // string, so it reads 03月 rather than 3月.
                miui9Calendar.jumpDate(SelectTime);
                textview_ny.setText(SelectTime.substring(0, 4) + "年" + SelectTime.substring(5, 7) + "月");
                break;

            case R.id.textview_back_today:
                // Scrolls the strip to today first (today's day number minus one), then resets
                // both selections and refreshes either locally or through http, depending on
                // whether today's month is the loaded one.
                mRecyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(CommonUtils.getData().substring(8,10))-1);
                SelectTime = CommonUtils.getData();
                selectTime_2=CommonUtils.getData();
                if (startTime.equals(SelectTime.substring(0, 7))) {
                    Log.e("月份相等无需更新", "111");
                    // Same month: getData and notifyDataSetChanged refresh the list, and
                    // CreateWeekData rebuilds the strip so that today is highlighted.
                    getData();
                    myAdapter.notifyDataSetChanged();
                    CreateWeekData();
                } else {
                    data.clear();
                    myAdapter.notifyDataSetChanged();
                    startTime = SelectTime.substring(0, 7);
                    http();
                }
                textview_ny.setText(SelectTime.substring(0, 4) + "年" + SelectTime.substring(5, 7) + "月");

                // toToday moves the calendar to today; the change listener from setMonthUi also
                // sees this date, and because startTime already matches by now it does not request
                // again.
                miui9Calendar.toToday();
                break;
            default:
                break;
        }
    }

    /**
     * Callback from the day strip. Keeps the yyyy-MM prefix of each selection string and replaces
     * the day with two digits: day 5 gives yyyy-MM-05 and day 21 gives yyyy-MM-21. Then only the
     * class list is refreshed; the strip beans are not rebuilt here.
     */
    @Override
    public void onUpdateDay(int day) {
        if(day<10){
            SelectTime=SelectTime.substring(0, 7)+"-0"+day;
            selectTime_2=selectTime_2.substring(0, 7)+"-0"+day;
        }else {
            SelectTime=SelectTime.substring(0, 7)+"-"+day;
            selectTime_2=selectTime_2.substring(0, 7)+"-"+day;
        }
        getData();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * List adapter over todayData. getItem and getItemId return fixed values because getView reads
     * todayData by position directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports one row when the day has no classes, so that getView can show the empty-day
            // placeholder instead of an empty list.
            return todayData.size() > 0 ? todayData.size() : 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call without reusing convertView, so each row starts from
         * its layout defaults. Select records the case chosen: 4 when CommonUtils.isAfterTime is
         * true for the end time, 1 when it is false for the end time and true for the start time,
         * 2 when both are false, and 3 for the placeholder row.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View inflate;
            // Starts at 2; only the other cases overwrite it, so the new_include_dskc1 layout is
            // paired with case 2.
            int Select = 2;
            if (todayData.size() > 0) {
                if (CommonUtils.isAfterTime(todayData.get(position).getEnd_time())) {
                    inflate = View.inflate(getActivity(), R.layout.new_include_dskc4, null);
                    Select = 4;
                } else {
                    if (CommonUtils.isAfterTime(todayData.get(position).getStart_time())) {
                        inflate = View.inflate(getActivity(), R.layout.new_include_dskc2, null);
                        Select = 1;
                    } else {
                        inflate = View.inflate(getActivity(), R.layout.new_include_dskc1, null);
                    }
                }
            } else {
                inflate = View.inflate(getActivity(), R.layout.include_dskc3, null);
                Select = 3;
            }

            // Placeholder row for a day without classes; tapping it only shows a toast asking the
            // user to contact their teacher.
            if (Select == 3) {

                RelativeLayout image_noData = (RelativeLayout) inflate.findViewById(R.id.image_noData);
                image_noData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), "请联系您的专属老师", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("执行列表", "德玛西亚");
            } else {
                // Slot header: hidden when this row's slot label equals the previous row's. Labels
                // 08:00AM, 08:00AM, 12:00PM show headers on rows 0 and 2 only. The time text is
                // not set visible in the else branch because a freshly inflated row already shows
                // it.
                ImageView image1 = (ImageView) inflate.findViewById(R.id.image1);
                TextView textview_createTime = (TextView) inflate.findViewById(R.id.textview_createTime);
                textview_createTime.setText(todayData.get(position).getSjd());
                if (position > 0 && todayData.get(position).getSjd().equals(todayData.get(position - 1).getSjd())) {
                    image1.setVisibility(View.GONE);
                    textview_createTime.setVisibility(View.GONE);
                } else {
                    image1.setVisibility(View.VISIBLE);
                }

                //界面子布局
                if (todayData.size() > 0) {
                    switch (todayData.get(position).getAttendance()) {
                        default:
                            break;
                    }
                }
            }


            // Case 4 card: teacher, class time and course name, plus three actions: class replay
            // (line_kthf), class material (line_kejian) and class report (line_ktbg), each keyed
            // by the class id.
            if (Select == 4) {
                LinearLayout line_kthf = (LinearLayout) inflate.findViewById(R.id.line_kthf);
                ImageView image_tearch_head = (ImageView) inflate.findViewById(R.id.image_tearch_head);
                TextView textview_teacher_name = (TextView) inflate.findViewById(R.id.textview_teacher_name);
                TextView textview_sksj = (TextView) inflate.findViewById(R.id.textview_sksj);
                TextView textview_className = (TextView) inflate.findViewById(R.id.textview_className);
                LinearLayout line_kejian = (LinearLayout) inflate.findViewById(R.id.line_kejian);
                LinearLayout line_ktbg = (LinearLayout) inflate.findViewById(R.id.line_ktbg);


                //加载头像图片
                if (todayData.get(position).getTeacher().getAvatar().length() > 0) {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(todayData.get(position).getTeacher().getAvatar()).apply(optionsTeacher).into(image_tearch_head);
                } else {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(R.mipmap.tearch).apply(optionsTeacher).into(image_tearch_head);
                }

                textview_teacher_name.setText(todayData.get(position).getTeacher().getNickname());
                textview_sksj.setText(todayData.get(position).getClass_start_end());
                textview_className.setText(todayData.get(position).getCourse().getName());
                // Shows the loading popup before the request; http_class_video dismisses it in
                // both its error and success callbacks.
                line_kthf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPost.showPopupWindow();
                        http_class_video("" + todayData.get(position).getId());
                    }
                });

                line_kejian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same loading-popup pattern: http_getKj dismisses it in both callbacks.
                        dialogPost.showPopupWindow();
                        http_getKj("" + todayData.get(position).getId());
                    }
                });
                line_ktbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至课堂报告界面
                        http_getKtbg("" + todayData.get(position).getId());

                    }
                });
            } else if (Select == 2) {
                // Case 2 card: a class that has not started. textview2 starts the cancellation
                // flow, and the open-class button either enters the classroom or shows the
                // material, depending on the same threshold used for the styling below.
                ImageView image_tearch_head = (ImageView) inflate.findViewById(R.id.image_tearch_head);
                TextView textview_teacher_name = (TextView) inflate.findViewById(R.id.textview_teacher_name);
                TextView textview_sksj = (TextView) inflate.findViewById(R.id.textview_sksj);
                TextView textview_className = (TextView) inflate.findViewById(R.id.textview_className);
                TextView textview_jjsk_time = (TextView) inflate.findViewById(R.id.textview_jjsk_time);
                RelativeLayout relativelayout_open_class = (RelativeLayout) inflate.findViewById(R.id.relativelayout_open_class);

                TextView textview1 = (TextView) inflate.findViewById(R.id.textview1);
                ImageView image_tubiao = (ImageView) inflate.findViewById(R.id.image_tubiao);
                TextView textview2 = (TextView) inflate.findViewById(R.id.textview2);
                // Cancellation starts by requesting an SMS code for the class id; the chain
                // continues through showDialog, showOutClass1 and http_quxiao_class.
                textview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //课程id
                        http_getPhonne_quxiao_class(todayData.get(position).getId() + "");

                    }
                });

                // When the integer parsed from CommonUtils.getDatePoor2 for the start time is
                // below 10, the cancel link is hidden and the button is restyled in green as 进入教室
                // (enter classroom). The click handler below uses the same test, so the label and
                // the action stay in step.
                if (Integer.parseInt(CommonUtils.getDatePoor2(todayData.get(position).getStart_time())) < 10) {
                    textview2.setVisibility(View.GONE);
                    textview1.setText("进入教室");
                    textview_jjsk_time.setTextColor(Color.parseColor("#009F64"));
                    textview1.setBackgroundResource(R.drawable.yj_button);
                    image_tubiao.setBackgroundResource(R.mipmap.yjkk);
                }

                //加载头像图片
                if (todayData.get(position).getTeacher().getAvatar().length() > 0) {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(todayData.get(position).getTeacher().getAvatar()).apply(optionsTeacher).into(image_tearch_head);
                } else {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(R.mipmap.tearch).apply(optionsTeacher).into(image_tearch_head);
                }

                textview_teacher_name.setText(todayData.get(position).getTeacher().getNickname());
                textview_sksj.setText(todayData.get(position).getClass_start_end());
                textview_className.setText(todayData.get(position).getCourse().getName());
                if (Select == 1) {
                    textview_jjsk_time.setText("开课了：" + CommonUtils.getDatePoor(todayData.get(position).getStart_time()));
                } else {
                    // The countdown text comes from CommonUtils.getDatePoor4 for the start time.
                    textview_jjsk_time.setText("距开课：" + CommonUtils.getDatePoor4(todayData.get(position).getStart_time()));
                }
                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The threshold is re-evaluated at click time, so a row drawn earlier
                        // takes the current value: below 10 enters the classroom through VCHelper;
                        // otherwise the loading popup is shown and the class material is fetched.
                        if (Integer.parseInt(CommonUtils.getDatePoor2(todayData.get(position).getStart_time())) < 10) {
                            String id = todayData.get(position).getId() + "";
                            String nykToken = MyApplication.sharedPreferences.getString("nykToken", null);
                            // Passes the class id, the student id stored under nyk_student_id
                            // (defaulting to an empty string), the token stored under nykToken and
                            // the constant 2 to VCHelper.
                            mVCHelper.enterClassroomByClassId2(id, MyApplication.sharedPreferences.getString("nyk_student_id", ""), nykToken, 2);
                        } else {
                            dialogPost.showPopupWindow();
                            http_getKj("" + todayData.get(position).getId());
                        }

                    }
                });
            } else if (Select == 1) {
                // Case 1 card: a class already under way; its label shows elapsed time from
                // CommonUtils.getDatePoor, and the button enters the classroom without any
                // threshold check.
                ImageView image_tearch_head = (ImageView) inflate.findViewById(R.id.image_tearch_head);
                TextView textview_teacher_name = (TextView) inflate.findViewById(R.id.textview_teacher_name);
                TextView textview_sksj = (TextView) inflate.findViewById(R.id.textview_sksj);
                TextView textview_className = (TextView) inflate.findViewById(R.id.textview_className);
                TextView textview_jjsk_time = (TextView) inflate.findViewById(R.id.textview_jjsk_time);
                RelativeLayout relativelayout_open_class = (RelativeLayout) inflate.findViewById(R.id.relativelayout_open_class);

                //加载头像图片
                if (todayData.get(position).getTeacher().getAvatar().length() > 0) {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(todayData.get(position).getTeacher().getAvatar()).apply(optionsTeacher).into(image_tearch_head);
                } else {
                    RequestOptions optionsTeacher = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(R.mipmap.tearch).apply(optionsTeacher).into(image_tearch_head);
                }

                textview_teacher_name.setText(todayData.get(position).getTeacher().getNickname());
                textview_sksj.setText(todayData.get(position).getClass_start_end());
                textview_className.setText(todayData.get(position).getCourse().getName());
                textview_jjsk_time.setText("开课了：" + CommonUtils.getDatePoor(todayData.get(position).getStart_time()));

                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = todayData.get(position).getId() + "";
                        String nykToken = MyApplication.sharedPreferences.getString("nykToken", null);
                        mVCHelper.enterClassroomByClassId2(id, MyApplication.sharedPreferences.getString("nyk_student_id", ""), nykToken, 2);

                    }
                });
            }
            return inflate;
        }
    }


    /**
     * Callback to the host, which receives 1 when the date picker opens and 2 when it closes.
     */
    public interface GoneMainTab {
        void GoneMainOnclick(int position);

    }

    /**
     * Static, so it holds the last listener set through any instance; onClick calls it without a
     * null check.
     */
    public static GoneMainTab mGoneMainTab;

    /**
     * Writes the static field, replacing any earlier listener for every instance of this fragment.
     */
    public void setGoneMainTab(GoneMainTab mGoneMainTab) {
        MainThreeFragment.mGoneMainTab = mGoneMainTab;
    }


    /**
     * @param video_id 录像地址
     */
    private void playback(String video_id) {
        // Hands the recording id from the record.mobile list to VCHelper for playback; it is
        // reached from http_class_video and from the Dialog_kj2 picker.
        mVCHelper.playbackByUrl(video_id);
    }

    /**
     * Fetches recordings for a class and handles two response shapes. With created_video "true",
     * data.video holds URLs: one URL opens VideoOpenActivity directly, several open the Dialog_kj
     * picker, and an empty array does nothing. Otherwise, with created_record "true",
     * data.record.mobile holds ids: one id goes to playback, several open Dialog_kj2, and none
     * shows a toast. The three no-recording toasts differ only in how many exclamation marks they
     * end with, one per failing case.
     */
    public void http_class_video(String id) {
        String url = AppConfig.URL + "app/classes/getClassesRecord";
        OkHttpUtils.post()
                .url(url)
                .addParams("class_id", id)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "sign_salt_placeholder"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", null))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 // The caller showed the loading popup, so both callbacks dismiss
                                 // it first.
                                 dialogPost.dismiss();
                                 Log.e("德玛西亚获取课堂回放", "错误" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response) {
                                 dialogPost.dismiss();
                                 Log.e("德玛西亚获取课堂回放", "成功" + response);
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     if (jsonObject.getString("code").equals("0")) {
                                         // Android's JSONObject.getString coerces non-string
                                         // values, so a JSON boolean true also reads as "true"
                                         // here.
                                         if (jsonObject.getJSONObject("data").getString("created_video").equals("true")) {

                                             //老版本
                                             if (jsonObject.getJSONObject("data").getJSONArray("video").length() > 0) {
                                                 if (jsonObject.getJSONObject("data").getJSONArray("video").length() == 1) {
                                                     Intent intent = new Intent(getActivity(), VideoOpenActivity.class);
                                                     // A single URL skips the picker; the extras other
                                                     // than videoUrl are passed as empty strings.
                                                     intent.putExtra("videoUrl", jsonObject.getJSONObject("data").getJSONArray("video").getString(0));
                                                     intent.putExtra("title", "");
                                                     intent.putExtra("image", "");
                                                     intent.putExtra("id", "");
                                                     getActivity().startActivity(intent);
                                                 } else {
                                                     // Copies the URL array so that the picker's selected
                                                     // index maps straight back to a URL.
                                                     String[] arrayKejian = new String[jsonObject.getJSONObject("data").getJSONArray("video").length()];
                                                     for (int i = 0; i < jsonObject.getJSONObject("data").getJSONArray("video").length(); i++) {
                                                         arrayKejian[i] = jsonObject.getJSONObject("data").getJSONArray("video").getString(i);
                                                     }
                                                     Dialog_kj(arrayKejian);
                                                 }
                                             }


                                         } else {
                                             // Record branch: used only when created_video is not
                                             // "true".
                                             if (jsonObject.getJSONObject("data").getString("created_record").equals("true")) {
                                                 if (jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").length() > 0) {
                                                     if (jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").length() == 1) {
                                                         // A single recording id goes straight to playback
                                                         // without a picker.
                                                         String video_id = jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").getString(0);
                                                         playback(video_id);
                                                     } else {
                                                         // Several ids are copied so that Dialog_kj2 can map
                                                         // the picked index back to an id.
                                                         String[] arrayKejian = new String[jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").length()];
                                                         for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").length(); i++) {
                                                             arrayKejian[i] = jsonObject.getJSONObject("data").getJSONObject("record").getJSONArray("mobile").getString(i);
                                                         }
                                                         Dialog_kj2(arrayKejian);
                                                     }
                                                 } else {
                                                     Toast.makeText(getActivity(), "该堂课没有录像!", Toast.LENGTH_SHORT).show();
                                                 }
                                             } else {
                                                 Toast.makeText(getActivity(), "该堂课没有录像!!", Toast.LENGTH_SHORT).show();
                                             }
                                         }
                                     } else {
                                         Toast.makeText(getActivity(), "该堂课没有录像!!!" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                     }

                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }


    //访问服务器
    public void http_getKj(String id) {
        // Fetches the material of a class and only looks at the first entry of
        // data.classes_info.material. A .pptx or .ppt extension opens KejianPPtActivity with
        // data.materia_info as material_id; any other extension opens LookKejianActivity with that
        // entry's preview_url images. An empty array shows a toast.
        Log.e("课表课程ID==", "" + id);
        String url = AppConfig.URL + "app/classes/getClassesMaterial";
        OkHttpUtils.post()
                .url(url)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "sign_salt_placeholder"))
                .addParams("class_id", id)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 dialogPost.dismiss();
                                 Log.e("德玛西亚获取课件", "错误" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response) {
                                 Log.e("德玛西亚获取课件", "成功" + response);
                                 dialogPost.dismiss();
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     if (jsonObject.getString("code").equals("0")) {
                                         JSONArray array = jsonObject.getJSONObject("data").getJSONObject("classes_info").getJSONArray("material");
                                         if (array.length() > 0) {
                                             // The extension test is an exact, case-sensitive
                                             // string match against .pptx and .ppt, so any other
                                             // spelling goes to the preview-image branch.
                                             if (array.getJSONObject(0).getString("ext").equals(".pptx") || array.getJSONObject(0).getString("ext").equals(".ppt")) {
                                                 //ppt
                                                 Intent intent = new Intent(getActivity(), KejianPPtActivity.class);
                                                 // material_id is read from materia_info under data,
                                                 // not from the material entry itself.
                                                 intent.putExtra("material_id", jsonObject.getJSONObject("data").getString("materia_info"));
                                                 startActivity(intent);

                                             } else {
                                                 //其他格式 按预览图查看
                                                 int previewCount = array.getJSONObject(0).getJSONArray("preview_url").length();
                                                 // previewCount comes from the first entry's
                                                 // preview_url array; if that array is empty, an
                                                 // empty array is passed to LookKejianActivity.
                                                 String[] arrayKejian = new String[previewCount];
                                                 for (int i = 0; i < previewCount; i++) {
                                                     arrayKejian[i] = array.getJSONObject(0).getJSONArray("preview_url").getString(i);
                                                 }

                                                 // The preview URLs go into the intent as a String
                                                 // array under the key list.
                                                 Intent intent = new Intent(getActivity(), LookKejianActivity.class);
                                                 intent.putExtra("list", arrayKejian);
                                                 startActivity(intent);

                                             }
                                         } else {
                                             // Shown when the class has no material entries.
                                             Toast.makeText(getActivity(), "暂无课前预习", Toast.LENGTH_SHORT).show();
                                         }

                                     } else {
                                         Toast.makeText(getActivity(), "无课件!" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * Picker for several replay URLs. Labels are numbered from 0 (视频:0, 视频:1, and so on), so the
     * first picker index is also the array index: with three URLs, picking the third label opens
     * arrayKejian[2] in VideoOpenActivity.
     */
    private void Dialog_kj(final String[] arrayKejian) {
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < arrayKejian.length; i++) {
            goods.add("视频:" + i);
        }

        //选项选择器
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Intent intent = new Intent(getActivity(), VideoOpenActivity.class);
                intent.putExtra("videoUrl", arrayKejian[options1]);
                intent.putExtra("title", "");
                intent.putExtra("image", "");
                intent.putExtra("id", "");
                getActivity().startActivity(intent);
            }
        }).build();
        pvNoLinkOptions.setPicker(goods);
        pvNoLinkOptions.show();
    }

    /**
     * Same picker as Dialog_kj, but the chosen index is sent to playback as a recording id instead
     * of opening VideoOpenActivity.
     */
    private void Dialog_kj2(final String[] arrayKejian) {
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < arrayKejian.length; i++) {
            goods.add("视频:" + i);
        }

        //选项选择器
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                playback(arrayKejian[options1]);
            }
        }).build();
        pvNoLinkOptions.setPicker(goods);
        pvNoLinkOptions.show();
    }

    /**
     * Held in a field so that the button listeners, created before the dialog exists, can dismiss
     * it.
     */
    AlertDialog dialog_out_class1;

    /**
     * Final confirmation of a cancellation: "no" only closes the dialog, while "yes" closes it and
     * sends the class id and SMS code to http_quxiao_class.
     */
    public void showOutClass1(final String class_id, final String sms_code) {
        View inflate = View.inflate(getActivity(), R.layout.dialog_quxiao_class1, null);
        TextView textview_no = (TextView) inflate.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) inflate.findViewById(R.id.textview_yes);
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_out_class1.dismiss();
            }
        });

        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请求取消预约课程
                dialog_out_class1.dismiss();
                http_quxiao_class(class_id, sms_code);
            }
        });

        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_fine);
        // The window is shown before its attributes and content are set, because the content view
        // is placed on the dialog's window after show; show is called again at the end.
        dialog_out_class1 = builder.create();
        dialog_out_class1.show();
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        dialog_out_class1.setCancelable(false);
        Window window = dialog_out_class1.getWindow();
        WindowManager.LayoutParams params = dialog_out_class1.getWindow().getAttributes();
        // Fixed width of 800 pixels with content height.
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(inflate);
        dialog_out_class1.show();
    }

    AlertDialog dialog_out_class2;

    /**
     * Two-button dialog built like showOutClass1, in which both buttons just dismiss it; it starts
     * no request.
     */
    public void showOutClass2() {
        View inflate = View.inflate(getActivity(), R.layout.dialog_quxiao_class2, null);
        TextView textview_no = (TextView) inflate.findViewById(R.id.textview_no);
        TextView textview_yes = (TextView) inflate.findViewById(R.id.textview_yes);
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_out_class2.dismiss();
            }
        });

        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_out_class2.dismiss();
            }
        });

        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_fine);
        dialog_out_class2 = builder.create();
        dialog_out_class2.show();
        dialog_out_class2.setCancelable(false);
        Window window = dialog_out_class2.getWindow();
        WindowManager.LayoutParams params = dialog_out_class2.getWindow().getAttributes();
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(inflate);
        dialog_out_class2.show();
    }


    //取消课程
    public void http_quxiao_class(String class_id, String sms_code) {
        // Sends the cancellation as a JSON body with timestamp, sign, class_ids and sms_code under
        // a loading mask. On code 0 the month is reloaded through http so that the cancelled class
        // leaves the list; otherwise the server message is shown.
        openZz();
        // The timestamp is read once, so the timestamp field and the value hashed into sign are
        // identical.
        String now = CommonUtils.dateToStamp();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", now);
        hashMap.put("sign", CommonUtils.stringToMD5(now + "sign_salt_placeholder"));
        hashMap.put("class_ids", class_id);
        hashMap.put("sms_code", sms_code);
        String s = new Gson().toJson(hashMap);
        String url = AppConfig.URL + "app/classes/cancelBookClass";
        // postString sends the Gson-built map as the raw request body with a JSON media type,
        // unlike the form-parameter posts used elsewhere in this class.
        OkHttpUtils.postString().url(url)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 closeZz();
                                 Log.e("取消预约课程", "错误" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response) {
                                 // The mask opened at the start is closed in both callbacks before
                                 // the response is handled.
                                 closeZz();
                                 Log.e("取消预约课程", "成功" + response);
                                 try { JSONObject jsonObject = new JSONObject(response);
                                     if (jsonObject.getString("code").equals("0")) {
                                         //获取课表
                                         http();
                                     } else {
                                         Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                     }} catch (JSONException e) {
                                     e.printStackTrace();}
                             }
                         }
                );
    }

    public void http_getKtbg(final String class_id) {
        // Checks that a class report exists: on code 0 it opens ClassBaogaoActivity with the class
        // id, and otherwise shows the server message. The response data itself is only logged.
        openZz();

        String url = AppConfig.URL + "app/classes/getClassNote";
        OkHttpUtils.post()
                .url(url)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "sign_salt_placeholder"))
                .addParams("class_id", class_id)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                        Log.e("德玛西亚课堂报告", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("新的课堂报告返回", jsonObject.toString());
                            if (jsonObject.getString("code").equals("0")) {
                                Intent intent = new Intent(getActivity(), ClassBaogaoActivity.class);
                                intent.putExtra("class_id", class_id);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取取消课程验证码
    public void http_getPhonne_quxiao_class(final String id) {
        // First step of cancellation: asks the server to send an SMS code. On code 0 it reads
        // data.phone and opens the code-entry dialog with that phone number in the hint, carrying
        // the class id; otherwise it shows the msg field.
        openZz();
        String now = CommonUtils.dateToStamp();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", now);
        hashMap.put("sign", CommonUtils.stringToMD5(now + "sign_salt_placeholder"));
        String s = new Gson().toJson(hashMap);
        String url = AppConfig.URL + "app/sms/sendCancelClassCode";
        OkHttpUtils.postString().url(url)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 closeZz();
                             }

                             @Override
                             public void onResponse(String response) {
                                 closeZz();
                                 Log.e("取消预约课程短信获取", "成功" + response);
                                 try { JSONObject jsonObject = new JSONObject(response);
                                     if (jsonObject.getString("code").equals("0")) {
                                         String phone = jsonObject.getJSONObject("data").getString("phone");

                                         // The class id travels through the dialog to
                                         // showOutClass1 and finally to http_quxiao_class.
                                         showDialog("请输入" + phone + "接收的验证码", id);
                                     } else {
                                         Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                     }} catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    //获取取消课程验证码
    public void http_getPhonne_quxiao_class2(final TextView textview_djs) {
        // Resend variant used from inside the code-entry dialog: on success it only restarts the
        // countdown on the given text view instead of opening a new dialog.
        openZz();
        String now = CommonUtils.dateToStamp();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", now);
        hashMap.put("sign", CommonUtils.stringToMD5(now + "sign_salt_placeholder"));
        String s = new Gson().toJson(hashMap);
        String url = AppConfig.URL + "app/sms/sendCancelClassCode";
        OkHttpUtils.postString().url(url)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Request request, Exception e) {
                                 closeZz();
                             }

                             @Override
                             public void onResponse(String response) {
                                 closeZz();
                                 Log.e("取消预约课程短信获取", "成功" + response);
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     if (jsonObject.getString("code").equals("0")) {
                                         // 60000 ms in total with a 1000 ms tick, which gives a
                                         // 60-second countdown on textview_djs.
                                         new CountDownTimerUtils2(textview_djs, 60000, 1000).start();
                                     } else {
                                         Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * The code-entry dialog; its button listeners use this field to close it.
     */
    private AlertDialog dialog = null;

    /**
     * Code-entry dialog. It is shown first, then its window is styled and given the content view,
     * and it is shown again at the end.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showDialog(String hint, final String id) {
        getLayoutInflater();
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cencl_class, null);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // A transparent window background lets the inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom content bring up the
        // soft keyboard inside the AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixed width of 900 pixels with content height.
        params.width = 900;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(myView);
        // The hint carries the phone number text built by http_getPhonne_quxiao_class.
        final EditText edittext_nickname = (EditText) myView.findViewById(R.id.edit_nickname);
        edittext_nickname.setHint(hint);

        final TextView textview_djs = (TextView) myView.findViewById(R.id.textview_djs);
        // Tapping the countdown text requests a new code through http_getPhonne_quxiao_class2,
        // which restarts the countdown on success.
        textview_djs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请求发送短信
                http_getPhonne_quxiao_class2(textview_djs);
            }
        });

        // Starts the countdown at once, because the dialog only opens after a code was sent
        // successfully.
        new CountDownTimerUtils2(textview_djs, 60000, 1000).start();


        ImageView image_gb = (ImageView) myView.findViewById(R.id.image_gb);
        image_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button button1 = (Button) myView.findViewById(R.id.button1);
        // Requires a trimmed, non-empty code; then it closes this dialog, hides the keyboard and
        // opens the final confirmation with the class id and the code.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittext_nickname.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    closeKeyboard();
                    showOutClass1(id, edittext_nickname.getText().toString().trim());
                } else {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }

            }

        });

        dialog.show();
    }


    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, so the keyboard is
        // hidden only when a window token is available.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Layout manager of the day strip, created in addView and set to horizontal orientation there.
     */
    LinearLayoutManager linearLayoutManager;
}
