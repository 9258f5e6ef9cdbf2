/*
 * Drives a home page: a header banner carousel and a horizontal strip, both loaded from one
 * endpoint; a member card row shown only to VIP users; a list row for the student's nearest class;
 * and an advertisement popup that is requested until a first response arrives. Requests go through
 * OkHttpUtils with an X-Token header from shared preferences and a sign built from a timestamp.
 * Their callbacks fill the shared lists (ding, di, dskData, ggData) and then rebuild the banners
 * or the list adapter. While a class is listed, a background thread posts a message each second,
 * and the handler rebuilds the adapter so the countdown text refreshes. Tapping the class row
 * re-fetches it and then enters the classroom, opens preview material or shows a toast; cancelling
 * a class runs an SMS code request, a code entry dialog, a confirm dialog and the cancel call, in
 * that order, and then reloads the list.
 */
package com.torvitor.sdkdemo1.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.activity.KejianPPtActivity;
import com.torvitor.sdkdemo1.activity.LookKejianActivity;
import com.torvitor.sdkdemo1.activity.ShouYeWebActivity;
import com.torvitor.sdkdemo1.activity.WaiJiaoKeChengActivity;
import com.torvitor.sdkdemo1.activity.ZrpdActivity;
import com.torvitor.sdkdemo1.adapter.BottomBannerAdapter;
import com.torvitor.sdkdemo1.adapter.GlideImageLoader;
import com.torvitor.sdkdemo1.adapter.GlideImageLoader2;
import com.torvitor.sdkdemo1.bean.MainOneFragmentGgBean;
import com.torvitor.sdkdemo1.bean.StudentClassList;
import com.torvitor.sdkdemo1.bean.bannerFootListBean;
import com.torvitor.sdkdemo1.bean.bannerHeadListBean;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.CountDownTimerUtils2;
import com.torvitor.sdkdemo1.tool.GifUtil;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.torvitor.sdkdemo1.video.VCHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The root view is kept in a field and reused across onCreateView calls, so the views looked up in
 * initView stay valid for the fragment's lifetime.
 */
public class MainOneFragment extends BaseFragment{
    ImageView imageview_vip1,imageview_vip2;//会员卡封面，若需要开启则显示出来
    LinearLayout line_vip;//整个会员卡
    RecyclerView mRecyclerView;
    BottomBannerAdapter mBottomBannerAdapter;
    LinearLayoutManager linearLayoutManager;
    ListView listview1;
    /**
     * Filled by the http and http1 callbacks, which clear it and add at most one parsed
     * StudentClassList; MyAdapter_dskc, mHandler and http1 all read it.
     */
    List<StudentClassList> dskData=new ArrayList<>();
    View view,indicator_zw;
    VCHelper mVCHelper;//云课堂
    Banner banner;
    /**
     * Header banner entries, replaced as a whole by each http_lbt response and indexed by banner
     * click position.
     */
    List<bannerHeadListBean> ding=new ArrayList<>();
    /**
     * Footer strip entries, handed to BottomBannerAdapter in setBanner2.
     */
    List<bannerFootListBean> di=new ArrayList<>();
    AlertDialog dialog_out_class1;
    AlertDialog dialog_out_class2;
    /**
     * Loading dialog shown while course material loads; recreated on every onCreateView and
     * dismissed in the http_getKj callbacks.
     */
    DialogPost dialogPost;
    /**
     * Backing lists for the page banner, cleared and refilled in setBanner1.
     */
    List<String> images=new ArrayList<>(); List<String> titles=new ArrayList<>();
    /**
     * Backing lists for the carousel popup, cleared and refilled in showGg2.
     */
    List<String> images2=new ArrayList<>(); List<String> titles2=new ArrayList<>();
    /**
     * Carousel ad entries parsed in http_main_tk and indexed by click position in showGg2.
     */
    List<MainOneFragmentGgBean> ggData=new ArrayList<>();
    RefreshLayout mRefreshLayout;
    /**
     * Shared by showGg1 and showGg2; their listeners dismiss whatever dialog this field holds at
     * the moment of the click.
     */
    AlertDialog dialog_gg;
    TextView textview_china_name;
    /**
     * Ticker thread started by startThread; stopThread sets it back to null.
     */
    private Thread thread;
    /**
     * Loop flag read by the ticker thread; it is volatile so a false written from the main thread
     * is seen by the loop on its next check.
     */
    volatile boolean running;
    public MainOneFragment() {

    }
    /**
     * Factory that builds the fragment with no arguments and sets no bundle.
     */
    public static Fragment newInstance() {
        MainOneFragment fragment = new MainOneFragment();
        return fragment;
    }

    /**
     * Runs on every start, not only the first, so returning to the page re-fetches the class list
     * even when the cached view is reused.
     */
    @Override
    public void onStart() {
        super.onStart();
        http();
    }

    /**
     * Inflation, view lookup, listener setup and the banner request happen only on the first call;
     * later calls return the cached view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view!=null){
            // A View can have only one parent, so the cached view is detached from the container
            // it was last attached to before it is returned again; adding it while still attached
            // would throw.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!= null) {
                parent.removeView(view);//先从父组件中移除
            }
            // The white status bar with dark icons is set here only on the reuse path.
            StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"),true);
        }else {
            view = View.inflate(getActivity(), R.layout.mainonefragment,null);
            initView();
            addView();
            http_lbt();
        }
        // Recreated on every call so the loading dialog is built against the current activity.
        dialogPost=new DialogPost(getActivity());
        // The csh_gg value in sharedPreferences2 is written by http_main_tk when its first
        // response arrives, so the popup request repeats on each view creation only until then.
        if (MyApplication.sharedPreferences2.getString("csh_gg","").length()==0){
            http_main_tk();//获取广告弹框
        }

        return view;
    }

    /**
     * Stops banner autoplay and the ticker thread so that neither keeps running after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.stopAutoPlay();
        stopThread();
    }

    private void addView() {
        // en_name is read with a null default, and string concatenation turns a missing value into
        // the text null after the greeting.
        textview_china_name.setText("Hello. "+ MyApplication.sharedPreferences.getString("en_name",null));
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Refresh reloads the class list and the banners. finishRefresh is called only in http().
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Calling addView again re-reads the name and sets these same listeners a second
                // time, replacing the earlier ones.
                addView();
                http();
                http_lbt();
            }
        });
        // Only pull-to-refresh is used; load-more at the bottom is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        // The member card images open their own pages; they can be tapped only while http_lbt has
        // made line_vip visible.
        imageview_vip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ZrpdActivity.class);
                startActivity(intent);
            }
        });
        imageview_vip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), WaiJiaoKeChengActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Looks up every view the fragment later touches; it must run after inflation and before
        // addView, which uses textview_china_name and both vip images.
        listview1=(ListView)view.findViewById(R.id.listview1);
        textview_china_name=(TextView)view.findViewById(R.id.textview_china_name);

        indicator_zw=(View)view.findViewById(R.id.indicator_zw);
        banner=view.findViewById(R.id.banner);
        mRecyclerView=view.findViewById(R.id.id_recyclerview_horizontal);

        imageview_vip1=(ImageView) view.findViewById(R.id.imageview_vip1);
        imageview_vip2=(ImageView) view.findViewById(R.id.imageview_vip2);
        line_vip=(LinearLayout)view.findViewById(R.id.line_vip);
    }

    private void setBanner1(){
        // Both lists are cleared first because they are fields reused on every refresh.
        images.clear();
        titles.clear();
        for (int i=0; i<ding.size(); i++){
            images.add(ding.get(i).getImg_url());
            // Titles are placeholder strings built from the index, one per image: two entries give
            // 220 and 221.
            titles.add("22"+i);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        // Each page stays up for 5000 ms (5 s) before autoplay moves on.
        banner.setDelayTime(5000);
        banner.setViewPagerIsScroll(true);
        banner.setIndicatorGravity(6);
        // setImages is called a second time with the same list so the click listener can be
        // chained; position indexes ding, which lines up with images because both are filled by
        // the same loop.
        banner.setImages(images).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent=new Intent(getActivity(), ShouYeWebActivity.class);
                intent.putExtra("url",ding.get(position).getRedirect_url());//跳转地址进去
                intent.putExtra("title",ding.get(position).getName());//跳转地址进去
                startActivity(intent);
            }
        });

        //开始轮播
        banner.start();
    }
    private void setBanner2(List<bannerFootListBean> list){
        //设置列表方向，列表用的是一个recycler
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // A new horizontal layout manager and a new adapter are built on each call, so every
        // refresh swaps in a fresh adapter over the given list instead of notifying the old one.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mBottomBannerAdapter = new BottomBannerAdapter(getActivity(),list);
        mRecyclerView.setAdapter(mBottomBannerAdapter);
    }
    public void http_lbt() {
        // The timestamp from CommonUtils.dateToStamp is sent as a field and also goes into the
        // sign, which is the timestamp followed by a fixed suffix and passed through
        // CommonUtils.stringToMD5; the other requests build sign the same way.
        String data = CommonUtils.dateToStamp();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("timestamp",data);
        paramMap.put("sign",CommonUtils.stringToMD5(data+"mglapp"));
        String jsons = new Gson().toJson(paramMap);
        String path=AppConfig.URL+"app/index/getBannerListV2";
        // The body is posted as JSON text, and X-Token comes from the api_token preference with a
        // null default.
        OkHttpUtils.postString()
                .url(path)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",null))
                .content(jsons)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚获取轮播图","错误"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("首页获取轮播图","成功"+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Code 4001 hands off to CommonUtils.outApp; the parsing below still
                            // runs afterwards.
                            if (jsonObject.getString("code").equals("4001")){
                                CommonUtils.outApp(getActivity());
                            }
                            // When is_vip is the string 1 the member card row is shown; each card
                            // image loads only when its object carries img_url, and any other
                            // is_vip value hides the whole row.
                            if (jsonObject.getJSONObject("data").getString("is_vip").equals("1")){
                                line_vip.setVisibility(View.VISIBLE);
                                if(jsonObject.getJSONObject("data").getJSONObject("zrpd").has("img_url")){
                                    String url_img=jsonObject.getJSONObject("data").getJSONObject("zrpd").getString("img_url");
                                    // getActivity() is checked because the response can arrive
                                    // after the fragment has been detached, when there is no
                                    // activity for Glide to bind to.
                                    if (getActivity()!=null){
                                        RoundedCorners roundedCorners = new RoundedCorners(16);
                                        // Corners are rounded with a 16 px radius, and both the
                                        // disk and memory caches are bypassed, so each response's
                                        // image is fetched anew.
                                        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                        Glide.with(getActivity()).asBitmap().load(url_img).apply(options).into(imageview_vip1);
                                    }
                                }
                                if(jsonObject.getJSONObject("data").getJSONObject("foreignTeacherClass").has("img_url")){
                                    String url_img=jsonObject.getJSONObject("data").getJSONObject("foreignTeacherClass").getString("img_url");
                                    if (getActivity()!=null){
                                        RoundedCorners roundedCorners = new RoundedCorners(16);
                                        RequestOptions options = new RequestOptions().transforms(roundedCorners).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                        Glide.with(getActivity()).asBitmap().load(url_img).apply(options).into(imageview_vip2);
                                    }
                                }
                            }else {
                                line_vip.setVisibility(View.GONE);
                            }

                            // Both lists are replaced by converting the arrays through toJson; if
                            // a JSONException is thrown before an assignment, the earlier list
                            // stays in place.
                            ding=toJson(jsonObject.getJSONObject("data").getJSONArray("bannerHeadList"), bannerHeadListBean.class);
                            di=toJson(jsonObject.getJSONObject("data").getJSONArray("bannerFootList"), bannerFootListBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch, so the banners are rebuilt even when parsing
                        // failed, using whatever ding and di hold at that point.
                        setBanner1();
                        setBanner2(di);
                    }
                });
    }

    private void stopThread() {
        // Does nothing when no thread exists; otherwise it clears the flag and interrupts, so a
        // thread sleeping in Thread.sleep wakes at once instead of after up to 1000 ms.
        if (thread!=null){
            running=false;
            thread.interrupt();
            thread=null;
        }
    }

    private void startThread() {
        // Stops any earlier ticker first, so each call replaces the running thread rather than
        // adding a second one.
        stopThread();
        running=true;
        thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // Each pass sleeps one second and then posts message 0; an interrupt during the
                // sleep breaks out of the loop, and running=false ends it at the next check.
                while(running){
                    Message msg = new Message();
                    msg.what = 0;
                    try {
                        Thread.sleep(1000);
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs there, where views may be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Setting a new adapter redraws the row, which recomputes the countdown text from
                // the current time once per second.
                listview1.setAdapter(new MainOneFragment.MyAdapter_dskc());
                //没有数据时停止刷新线程
                if (dskData.size()<=0){
                    stopThread();
                }
            }
        }
    };
    public void http() {//获取今日和最近直播课
        // The body holds only the sign; the X-Token header and a JSON content-type header are
        // added to the request.
        Map<String, String> params = new HashMap<>();
        String timestamp = CommonUtils.dateToStamp();
        String sign = CommonUtils.stringToMD5(timestamp+"mglapp");
        params.put("sign", sign);
        String jsons = new Gson().toJson(params);
        String path = AppConfig.URL + "app/classes/recentCourse";
        Log.e("首页数据参数地址",path);
        OkHttpUtils.postString()
                .url(path)
                .content(jsons)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",null))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mRefreshLayout.finishRefresh(false);
                        Log.e("德玛西亚获取你有课列表","错误"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("首页德玛西亚获取你有课列表今日数据", "成功"+response);
                        // The list is cleared before parsing, so a bad response leaves it empty
                        // and the adapter shows the empty-state row.
                        dskData.clear();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                // The data field must be longer than five characters as text to
                                // count as a class; for example an empty object {} (2 characters)
                                // leaves dskData empty.
                                if (jsonObject.getString("data").length()>5){
                                    StudentClassList studentClassList= JSON.parseObject(jsonObject.getJSONObject("data").toString(),StudentClassList.class);
                                    dskData.add(studentClassList);
                                }
                                // The adapter is rebuilt, the list shown and the placeholder
                                // hidden in both code branches and in the catch; only a network
                                // error leaves the placeholder in place.
                                listview1.setAdapter(new MyAdapter_dskc());
                                listview1.setVisibility(View.VISIBLE);//操作列表调出
                                indicator_zw.setVisibility(View.GONE);//加载占位调进去
                                // Ends the pull-to-refresh animation; the refresh listener relies
                                // on this request to stop the spinner, since http_lbt never calls
                                // finishRefresh.
                                mRefreshLayout.finishRefresh(true);
                                //传递消息，显示时间更改
                                if (dskData.size()>0){
                                    // The ticker runs only while a class is listed; once the list
                                    // is empty, mHandler stops it on its next message.
                                    startThread();
                                }
                            } else {
                                //加载失败
                                listview1.setAdapter(new MyAdapter_dskc());
                                listview1.setVisibility(View.VISIBLE);//操作列表调出
                                indicator_zw.setVisibility(View.GONE);//加载占位调进去
                                mRefreshLayout.finishRefresh(true);
                            }
                        } catch (JSONException e) {
                            listview1.setAdapter(new MyAdapter_dskc());
                            listview1.setVisibility(View.VISIBLE);//操作列表调出
                            indicator_zw.setVisibility(View.GONE);//加载占位调进去
                            // A JSON error ends the refresh as failed, while a non-zero code ends
                            // it as successful.
                            mRefreshLayout.finishRefresh(false);
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Same request as http() but run when the class row is tapped: besides refreshing the list, it
     * decides whether to enter the classroom, show preview material or tell the user there is no
     * class. It leaves the refresh layout alone.
     */
    public void http1() {//获取今日和最近直播课
        Map<String, String> params = new HashMap<>();
        String timestamp = CommonUtils.dateToStamp();
        String sign = CommonUtils.stringToMD5(timestamp+"mglapp");
        params.put("sign", sign);
        String jsons = new Gson().toJson(params);
        String path = AppConfig.URL + "app/classes/recentCourse";
        OkHttpUtils.postString()
                .url(path)
                .content(jsons)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",null))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("你有课列表","错误"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("你有课列表今日数据最后", "成功"+response);
                        dskData.clear();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                // Same five-character threshold as in http().
                                if (jsonObject.getString("data").length()>5){
                                    StudentClassList studentClassList= JSON.parseObject(jsonObject.getJSONObject("data").toString(),StudentClassList.class);
                                    dskData.add(studentClassList);
                                }

                                //容灾处理
                                if (dskData.size()==1){
                                    // A single class whose end time CommonUtils.isAfterTime
                                    // reports as passed is dropped, so a finished class is handled
                                    // like no class at all.
                                    if (CommonUtils.isAfterTime(dskData.get(0).getEnd_time())){
                                        //说明上课结束了
                                        dskData.clear();
                                    }
                                }else {
                                    // Walks from the end so that removing by index does not shift
                                    // entries not yet checked; the second loop then removes
                                    // everything after index 0, leaving at most one class.
                                    for (int i=dskData.size()-1; i>-1; i--){
                                        if (CommonUtils.isAfterTime(dskData.get(i).getEnd_time())){
                                            //说明上课结束了
                                            dskData.remove(i);
                                        }
                                    }
                                    for (int i=dskData.size()-1; i>=1; i--){
                                        dskData.remove(i);
                                    }
                                }
                                Log.e("整合后的数据来源",dskData.toString());
                                int flag;//1:已开课  2:未开课.3:今天无数据
                                if (dskData.size()>0){
                                    // flag is 1 when isAfterTime reports the start time as passed,
                                    // 2 when it does not, and 3 when no class remains; the adapter
                                    // computes the same flag for each row.
                                    if (CommonUtils.isAfterTime(dskData.get(0).getStart_time())){
                                        flag=1;//已开课
                                    }else {
                                        flag=2;//未开课
                                    }
                                }else {
                                    flag=3;//今天无数据
                                }
                                // For a class not yet started, CommonUtils.getDatePoor2 must
                                // return a whole-number string; under 10 the class is entered as
                                // if it had started, otherwise the loading dialog opens and
                                // material is fetched.
                                if (flag==2){
                                    //先判断时间，若小于10分钟
                                    if (Integer.parseInt(CommonUtils.getDatePoor2(dskData.get(0).getStart_time()))<10){
                                        //直接进去
                                        String class_id=dskData.get(0).getId()+"";
                                        String nykToken=MyApplication.sharedPreferences.getString("nykToken",null);
                                        // A new VCHelper is created for each entry and kept in
                                        // mVCHelper; the final argument 2 is passed through
                                        // unchanged.
                                        mVCHelper = new VCHelper(getActivity());
                                        //进入课堂
                                        mVCHelper.enterClassroomByClassId2(class_id, MyApplication.sharedPreferences.getString("nyk_student_id",""), nykToken ,2);
                                    }else {
                                        //距开课还有10分钟以上，显示课前预习
                                        dialogPost.showPopupWindow();
                                        // http_getKj dismisses the loading dialog opened just
                                        // before this call in both of its callbacks.
                                        http_getKj(dskData.get(0).getId()+"");//获取课前预览
                                    }
                                }else if(flag==1){
                                    //已开课直接进入
                                    String class_id=dskData.get(0).getId()+"";
                                    String nykToken=MyApplication.sharedPreferences.getString("nykToken",null);
                                    mVCHelper = new VCHelper(getActivity());
                                    //进入课堂
                                    mVCHelper.enterClassroomByClassId2(class_id, MyApplication.sharedPreferences.getString("nyk_student_id",""), nykToken ,2);
                                }else if(flag==3){
                                    // Shown when no class remains after filtering.
                                    Toast.makeText(getActivity(), "请联系您的专属老师", Toast.LENGTH_SHORT).show();
                                }

                                // The list is rebuilt afterwards so the row reflects any entry
                                // removed by the filtering above.
                                listview1.setAdapter(new MyAdapter_dskc());
                            } else {
                                //加载失败
                                Toast.makeText(getActivity(), "请联系您的专属老师", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void http_getKj(String class_id){//获取课件
        Log.e("首页课程ID==",""+class_id);

        String path = AppConfig.URL + "app/classes/getClassesMaterial";

        // Unlike the JSON posts, this request sends sign and class_id as form parameters through
        // OkHttpUtils.post(), with the sign computed inline from a fresh timestamp.
        OkHttpUtils.post()
                .url(path)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp()+"mglapp"))
                .addParams("class_id", class_id)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .addHeader("content-type", "application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚获取课件", "错误" + e.getMessage());
                        // The loading dialog is also closed on failure, so it goes away however
                        // the request ends.
                        if (dialogPost!=null){
                            dialogPost.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚获取课件", "成功" + response);
                        if (dialogPost!=null){
                            dialogPost.dismiss();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                //有课件可以来看，如果是PPt/pptx，直接跳转，如果是图片式，则展示
                                JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONObject("classes_info").getJSONArray("material");
                                // Only the first material entry is examined, and its ext field
                                // decides which viewer opens.
                                if (jsonArray.length()>0){
                                    // ext is compared with its leading dot, so .ppt and .pptx go
                                    // to the slide viewer and every other value goes to the image
                                    // viewer.
                                    if(jsonArray.getJSONObject(0).getString("ext").equals(".pptx") || jsonArray.getJSONObject(0).getString("ext").equals(".ppt")){
                                        //如果是PPT.pptx执行的
                                        Intent intent = new Intent(getActivity(), KejianPPtActivity.class);
                                        // The extra is read from data.materia_info, which sits
                                        // beside classes_info, not from the material entry itself.
                                        intent.putExtra("material_id", jsonObject.getJSONObject("data").getString("materia_info"));
                                        startActivity(intent);
                                    }else {
                                        //图片进入
                                        int length=jsonArray.getJSONObject(0).getJSONArray("preview_url").length();
                                        String[] list=new String[length];
                                        for (int i=0; i<length; i++){
                                            list[i]=jsonArray.getJSONObject(0).getJSONArray("preview_url").getString(i);
                                        }
                                        Intent intent = new Intent(getActivity(), LookKejianActivity.class);
                                        intent.putExtra("list", list);
                                        startActivity(intent);
                                    }
                                }else {
                                    Toast.makeText(getActivity(), "暂无课前预习", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                // A non-zero code shows the server's message field after a fixed
                                // prefix.
                                Toast.makeText(getActivity(), "无课件!"+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void http_main_tk() {
        String data = CommonUtils.dateToStamp();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("timestamp",data);
        paramMap.put("sign",CommonUtils.stringToMD5(data+"mglapp"));
        String jsons = new Gson().toJson(paramMap);
        String path=AppConfig.URL+"app/popupadv/indexByUser";
        OkHttpUtils.postString()
                .url(path)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("获取广告弹框","错误"+e.getMessage());
                        if (dialogPost!=null){
                            dialogPost.dismiss();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("广告弹框","成功"+response);
                        // The shown-once marker is written on any response, before the code is
                        // checked, so even a failed reply stops later views from requesting the
                        // popup; commit writes to storage synchronously.
                        SharedPreferences.Editor editor = MyApplication.sharedPreferences2.edit();
                        editor.putString("csh_gg","已经执行一次了"); //存入值
                        editor.commit();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                // show_type 2 reads popupadListv as one object for a single image,
                                // show_type 1 reads it as an array for a carousel, and any other
                                // value shows nothing.
                                if (jsonObject.getJSONObject("data").getString("show_type").equals("2")){
                                    String img_url=jsonObject.getJSONObject("data").getJSONObject("popupadListv").getString("img_url");
                                    String name=jsonObject.getJSONObject("data").getJSONObject("popupadListv").getString("name");
                                    String redirect_url=jsonObject.getJSONObject("data").getJSONObject("popupadListv").getString("redirect_url");
                                    //显示单张广告图
                                    showGg1(img_url,redirect_url,name);
                                }
                                if (jsonObject.getJSONObject("data").getString("show_type").equals("1")){
                                    //轮播图
                                    ggData=toJson(jsonObject.getJSONObject("data").getJSONArray("popupadListv"), MainOneFragmentGgBean.class);
                                    showGg2();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void showGg1(String url_img,String weburl,String name) {//显示单图广告弹框
        // Built as non-cancelable, so back presses and outside taps do nothing; only the close
        // icon or a tap on the image closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_gg1, null);
        ImageView image_gb=view.findViewById(R.id.image_gb);
        GifImageView image_gg=view.findViewById(R.id.image_gg);

        // Takes the last three characters as the extension: a URL ending in a.gif gives gif and
        // uses the GIF loader, anything else goes to Glide as a bitmap. The match is
        // case-sensitive, and url_img needs at least three characters for substring to succeed.
        String sx=url_img.substring(url_img.length()-3,url_img.length());
        if (sx.equals("gif")){
            GifUtil.loadImage(image_gg,url_img);
        }else {
            Glide.with(getActivity()).asBitmap().load(url_img).into(image_gg);
        }
        image_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_gg.dismiss();
            }
        });
        // Tapping the image closes the dialog and opens the ad target in ShouYeWebActivity with
        // url and title extras.
        image_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_gg.dismiss();
                Intent intent=new Intent(getActivity(), ShouYeWebActivity.class);
                intent.putExtra("url",weburl);//跳转地址进去
                intent.putExtra("title",name);//跳转地址进去
                startActivity(intent);
            }
        });
        // The dialog is stored in dialog_gg after the listeners are set; they read the field at
        // click time, when it holds this dialog.
        builder.setView(view);
        dialog_gg = builder.create();
        dialog_gg.show();
    }
    public void showGg2() {//显示轮播广告弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        View view = View.inflate(getActivity(), R.layout.dialog_gg2, null);
        builder.setCancelable(false);
        // This local banner is the one inside the popup layout and hides the page's banner field
        // within this method.
        Banner banner=view.findViewById(R.id.banner);
        ImageView image_gb=view.findViewById(R.id.image_gb);
        image_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_gg.dismiss();
            }
        });
        images2.clear();
        titles2.clear();
        for (int i=0; i<ggData.size(); i++){
            images2.add(ggData.get(i).getImg_url());
            // Placeholder titles built from the index, so two ads give 10 and 11.
            titles2.add("1"+i);
        }
        banner.setImageLoader(new GlideImageLoader2());
        banner.setImages(images2);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles2);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setViewPagerIsScroll(true);
        banner.setIndicatorGravity(6);
        // position indexes ggData, which lines up with images2 because both are filled by the same
        // loop.
        banner.setImages(images2).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                dialog_gg.dismiss();
                Intent intent=new Intent(getActivity(), ShouYeWebActivity.class);
                intent.putExtra("url",ggData.get(position).getRedirect_url());//跳转地址进去
                intent.putExtra("title",ggData.get(position).getName());//跳转地址进去
                startActivity(intent);
            }
        });
        //开始轮播
        banner.start();
        builder.setView(view);
        dialog_gg = builder.create();
        dialog_gg.show();
    }


    /**
     * Shows one row per entry in dskData, or a single empty-state row when the list is empty; each
     * row's layout and buttons depend on whether the class has started.
     */
    class MyAdapter_dskc extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 1 for an empty list so the empty-state layout still appears: 0 classes give
            // 1 row, and 1 class gives 1 row.
            return dskData.size()>0 ? dskData.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; rows are built straight from dskData by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a fresh layout is inflated on every call, chosen by the
            // class state.
            View view = null;
            if (dskData.size()>0){
                // Started classes use main_new_include_dskc2, upcoming ones
                // main_new_include_dskc1, and an empty list uses include_dskc3.
                if (CommonUtils.isAfterTime(dskData.get(position).getStart_time())){
                    view = View.inflate(getActivity(), R.layout.main_new_include_dskc2,null);
                }else {
                    view = View.inflate(getActivity(), R.layout.main_new_include_dskc1,null);
                }
            }else {
                view = View.inflate(getActivity(), R.layout.include_dskc3,null);
            }
            int flag;//1:已开课  2:未开课.3:今天无数据
            if (dskData.size()>0){
                if (CommonUtils.isAfterTime(dskData.get(position).getStart_time())){
                    flag=1;//已开课
                }else {
                    flag=2;//未开课
                }
            }else {
                flag=3;//今天无数据
            }
            // Upcoming class: fills in the teacher, time and course fields plus a countdown, and
            // offers both entry and cancellation.
            if (flag==2){
                Log.e("教室姓名",dskData.get(position).getTeacher().getNickname()+"结果");
                ImageView image_tearch_head=view.findViewById(R.id.image_tearch_head);
                TextView textview_teacher_name=view.findViewById(R.id.textview_teacher_name);
                TextView textview_sksj=view.findViewById(R.id.textview_sksj);
                TextView textview_className=view.findViewById(R.id.textview_className);
                TextView textview_jjsk_time=view.findViewById(R.id.textview_jjsk_time);
                RelativeLayout relativelayout_open_class=view.findViewById(R.id.relativelayout_open_class);
                TextView textview1=view.findViewById(R.id.textview1);
                TextView textview2=view.findViewById(R.id.textview2);
                ImageView image_tubiao=view.findViewById(R.id.image_tubiao);
                // An empty avatar string falls back to the bundled tearch image; either way the
                // image is cropped to a circle.
                if (dskData.get(position).getTeacher().getAvatar().length()>0){
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(dskData.get(position).getTeacher().getAvatar()).apply(options).into(image_tearch_head);
                }else {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(R.mipmap.tearch).apply(options).into(image_tearch_head);
                }
                textview_teacher_name.setText(dskData.get(position).getTeacher().getName());
                textview_sksj.setText(dskData.get(position).getClass_start_end());
                textview_className.setText(dskData.get(position).getCourse().getName());
                if (flag==1){
                    textview_jjsk_time.setText("开课了："+ CommonUtils.getDatePoor4(dskData.get(position).getStart_time()));
                }else{
                    textview_jjsk_time.setText("距开课："+CommonUtils.getDatePoor4(dskData.get(position).getStart_time()));
                }
                //先判断时间，若小于10分钟
                if (Integer.parseInt(CommonUtils.getDatePoor2(dskData.get(position).getStart_time()))<10){
                    // When getDatePoor2 gives under 10, the cancel button is hidden and the main
                    // button becomes an enter-classroom button, with the countdown text shown in
                    // green.
                    textview2.setVisibility(View.GONE);
                    textview1.setText("进入教室");
                    textview_jjsk_time.setTextColor(Color.parseColor("#009F64"));
                    textview1.setBackgroundResource(R.drawable.yj_button);
                    image_tubiao.setBackgroundResource(R.mipmap.yjkk);
                }
                // Tapping the row calls http1, which re-fetches the class and decides using fresh
                // data rather than this row's copy.
                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        http1();
                    }
                });
                // Cancel starts the SMS step with this row's class id, which is read from dskData
                // at the moment of the click.
                textview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        http_getPhonne_quxiao_class(dskData.get(position).getId()+"");
                    }
                });
            } else if (flag==1) {
                // Started class: there is no cancel option, and the elapsed time uses
                // CommonUtils.getDatePoor instead of getDatePoor4.
                ImageView image_tearch_head=view.findViewById(R.id.image_tearch_head);
                TextView textview_teacher_name=view.findViewById(R.id.textview_teacher_name);
                TextView textview_sksj=view.findViewById(R.id.textview_sksj);
                TextView textview_className=view.findViewById(R.id.textview_className);
                TextView textview_jjsk_time=view.findViewById(R.id.textview_jjsk_time);
                RelativeLayout relativelayout_open_class=view.findViewById(R.id.relativelayout_open_class);
                if (dskData.get(position).getTeacher().getAvatar().length()>0){
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(dskData.get(position).getTeacher().getAvatar()).apply(options).into(image_tearch_head);
                }else {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getActivity()).load(R.mipmap.tearch).apply(options).into(image_tearch_head);
                }
                textview_teacher_name.setText(dskData.get(position).getTeacher().getName());
                textview_sksj.setText(dskData.get(position).getClass_start_end());
                textview_className.setText(dskData.get(position).getCourse().getName());
                textview_jjsk_time.setText("开课了："+CommonUtils.getDatePoor(dskData.get(position).getStart_time()));
                relativelayout_open_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        http1();
                    }
                });
            } else if (flag==3) {
                // Empty state: tapping the placeholder also calls http1, which shows a toast if
                // the server still returns no class.
                RelativeLayout relativelayout1=view.findViewById(R.id.image_noData);
                relativelayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        http1();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Confirm step of cancellation; yes closes this dialog and sends class_ids together with the
     * entered SMS code.
     */
    public void showOutClass1(String class_ids,String sms_code) {//这里的id是可以退课的
        View view = View.inflate(getActivity(), R.layout.dialog_quxiao_class1, null);
        TextView textview_no=view.findViewById(R.id.textview_no);
        TextView textview_yes=view.findViewById(R.id.textview_yes);
        textview_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_out_class1.dismiss();
            }
        });
        textview_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_out_class1.dismiss();
                http_quxiao_class(class_ids,sms_code);//退课并刷新页面
            }
        });
        // show() runs before setContentView so that the content set here replaces the layout the
        // AlertDialog installs when it is first shown; the width is fixed at 800 px.
        dialog_out_class1 = new AlertDialog.Builder(getActivity(), R.style.dialog_fine).create();
        dialog_out_class1.show();
        dialog_out_class1.setCancelable(false);
        Window window = dialog_out_class1.getWindow();
        WindowManager.LayoutParams params = dialog_out_class1.getWindow().getAttributes();
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(view);
        dialog_out_class1.show();
    }

    /**
     * Same dialog setup as showOutClass1, but both buttons only dismiss the dialog.
     */
    public void showOutClass2() {//退课失败的提示框
        View view = View.inflate(getActivity(), R.layout.dialog_quxiao_class2, null);
        TextView textview_no=view.findViewById(R.id.textview_no);
        TextView textview_yes=view.findViewById(R.id.textview_yes);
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
        dialog_out_class2 = new AlertDialog.Builder(getActivity(), R.style.dialog_fine).create();
        dialog_out_class2.show();
        dialog_out_class2.setCancelable(false);
        Window window = dialog_out_class2.getWindow();
        WindowManager.LayoutParams params = dialog_out_class2.getWindow().getAttributes();
        params.width = 800;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(view);
        dialog_out_class2.show();
    }

    public void http_quxiao_class(String class_ids,String sms_code) {//退课操作
        // openZz here is paired with closeZz in both callbacks below.
        openZz();
        String data = CommonUtils.dateToStamp();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("timestamp",data);
        paramMap.put("sign",CommonUtils.stringToMD5(data+"mglapp"));
        // class_ids and sms_code are added to the usual timestamp and sign.
        paramMap.put("class_ids",class_ids);
        paramMap.put("sms_code",sms_code);
        String jsons = new Gson().toJson(paramMap);
        String path=AppConfig.URL+"app/classes/cancelBookClass";
        OkHttpUtils.postString()
                .url(path)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                        Log.e("取消预约课程","错误"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("取消预约课程","成功"+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                // On success the class list is reloaded through http(), which also
                                // starts or stops the ticker to match the new data.
                                http();
                            }else {
                                // On failure the server's message field is shown.
                                Toast.makeText(getActivity(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * First cancellation step: asks the server to send an SMS code and, on success, opens the code
     * entry dialog naming the phone number returned in data.phone.
     */
    public void http_getPhonne_quxiao_class(String sf_class_id) {//点击退课，获取手机号
        openZz();
        String data = CommonUtils.dateToStamp();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("timestamp",data);
        paramMap.put("sign",CommonUtils.stringToMD5(data+"mglapp"));
        String jsons = new Gson().toJson(paramMap);
        String path=AppConfig.URL+"app/sms/sendCancelClassCode";
        OkHttpUtils.postString()
                .url(path)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                    }
                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("取消预约课程短信获取","成功"+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                    String phonnr=jsonObject.getJSONObject("data").getString("phone");
                                    showDialog("请输入"+phonnr+"接收的验证码",sf_class_id);//输第一次验证码。
                            }else {
                                // This endpoint's error text is read from msg, not message.
                                Toast.makeText(getActivity(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Code entry dialog, reassigned on each showDialog call; its listeners dismiss whichever
     * dialog the field holds when clicked.
     */
    private AlertDialog dialog = null;
    @TargetApi(21)
    private void showDialog(String str,String sf_class_id) {
        getLayoutInflater();
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cencl_class, null);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // A transparent window background lets the custom layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //清除这个标志，输入框才能弹出软键盘
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is fixed at 900 px and height wraps the content.
        params.width = 900;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(layout);
        EditText edit_nickname = layout.findViewById(R.id.edit_nickname);
        edit_nickname.setHint(str);
        // textview_djs both shows the countdown and, when tapped, asks for a new code.
        TextView textview_djs=layout.findViewById(R.id.textview_djs);
        textview_djs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                http_getPhonne_quxiao_class2(textview_djs);
            }
        });
        // Starts a 60000 ms countdown ticking every 1000 ms, 60 ticks in all, for the code sent
        // just before this dialog opened.
        new CountDownTimerUtils2(textview_djs, 60000, 1000).start();
        ImageView image_gb=layout.findViewById(R.id.image_gb);
        image_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button button1=layout.findViewById(R.id.button1);
        // Confirm needs a non-empty code after trimming, so input of only spaces shows a toast; a
        // valid code closes this dialog and the keyboard and then opens the confirm dialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_nickname.getText().toString().trim().length()>0){
                    dialog.dismiss();
                    closeKeyboard();
                    showOutClass1(sf_class_id,edit_nickname.getText().toString().trim());
                }else {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // show() is called again after the content is set; the dialog has been showing since the
        // earlier call.
        dialog.show();
    }
    /**
     * Resend path: sends the same request as http_getPhonne_quxiao_class, but on success it
     * restarts the countdown on the given view instead of opening a dialog.
     */
    public void http_getPhonne_quxiao_class2(TextView textview_djs) {//重新发送退课验证码
        openZz();
        String data = CommonUtils.dateToStamp();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("timestamp",data);
        paramMap.put("sign",CommonUtils.stringToMD5(data+"mglapp"));
        String jsons = new Gson().toJson(paramMap);
        String path=AppConfig.URL+"app/sms/sendCancelClassCode";
        OkHttpUtils.postString()
                .url(path)
                .addHeader("content-type", "application/json")
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token",""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeZz();
                    }
                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("取消预约课程短信获取","成功"+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")){
                                // A new 60-second CountDownTimerUtils2 is started on the same
                                // TextView.
                                new CountDownTimerUtils2(textview_djs, 60000, 1000).start();
                            }else {
                                Toast.makeText(getActivity(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void closeKeyboard() {
        // peekDecorView returns null when the activity's decor view has not been created, and then
        // there is no window token to hide the keyboard from.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // Hides the soft keyboard attached to this window's token; flag 0 adds no extra hide
            // conditions.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
