/*
 * Shows one purchased course package. The MainTwoFragmentBean passed under the "bean" extra fills
 * the header texts, and every onStart fetches that package's class list from
 * app/classes/getCourseClass. A successful response replaces data, installs a new MyAdapter and
 * wires row clicks that open a video, web or image viewer depending on each row's material type.
 * The same response decides whether the booking text view is shown; tapping it opens
 * AboutTheClassActivity with the same bean. Because the fetch runs in onStart, coming back from
 * any of those screens reloads the list.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.CourseDetailsActivityBean;
import com.torvitor.sdkdemo1.bean.MainTwoFragmentBean;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener{
    TextView textview_details1,textview_details2,textview_details3,textview_yueke;
    ListView listview1;
    /**
     * Set once in onCreate from the intent; addView and http read it without a null check, so the
     * launching screen must always supply the bean extra.
     */
    MainTwoFragmentBean mMainTwoFragmentBean;
    /**
     * Starts empty so MyAdapter reports zero rows before the first response; each successful
     * response swaps in a new list object.
     */
    List<CourseDetailsActivityBean> data = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coursedetailsactivity);
        // Read before initView and addView, because addView and the later http call both read
        // fields of this bean.
        mMainTwoFragmentBean = (MainTwoFragmentBean) getIntent().getSerializableExtra("bean");
        initView();
        addView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate so the list and booking button refresh whenever
        // the screen becomes visible again, for example after AboutTheClassActivity closes.
        http();
    }

    private void initView() {
        textview_details1 = (TextView) findViewById(R.id.textview_details1);
        textview_details2 = (TextView) findViewById(R.id.textview_details2);
        textview_details3 = (TextView) findViewById(R.id.textview_details3);
        listview1 = (ListView) findViewById(R.id.listview1);
        textview_yueke = (TextView) findViewById(R.id.textview_yueke);
    }

    private void addView() {
        setTitleBar("课程详情");
        textview_yueke.setOnClickListener(this);
        textview_details1.setText(mMainTwoFragmentBean.getName());
        // Builds the summary from lesson count and per-lesson duration; for example, total_lesson
        // 12 and duration 45 give 共12课时 45分钟/课时.
        textview_details2.setText("共"+mMainTwoFragmentBean.getTotal_lesson()+"课时 "+mMainTwoFragmentBean.getDuration()+"分钟/课时");
        textview_details3.setText("有效期 "+mMainTwoFragmentBean.getExpires_end());
    }

    public void http(){
        Log.e("课程详情course_id",mMainTwoFragmentBean.getCourse_id());
        Log.e("课程详情order_number",mMainTwoFragmentBean.getOrder_number());
        Log.e("课程详情order_id",mMainTwoFragmentBean.getId());
        // openZz is paired with a closeZz call in both callbacks, so every outcome of the request
        // ends it.
        openZz();
        String url = AppConfig.URL + "app/classes/getCourseClass";
        // GET request that sends the stored api_token as X-Token (an empty string when none is
        // saved) and the order identifiers as query parameters. sign is the
        // CommonUtils.stringToMD5 result of the current dateToStamp value plus a fixed suffix, and
        // no separate timestamp parameter is sent.
        OkHttpUtils.get().url(url)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addHeader("content-type", "application/json")
                .addParams("course_id",mMainTwoFragmentBean.getCourse_id())
                .addParams("order_number",mMainTwoFragmentBean.getOrder_number())
                .addParams("order_id",mMainTwoFragmentBean.getId())
                .addParams("sign",CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "YOUR_SIGN_SALT"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("课程包列表", "错误" + e.getMessage());
                        closeZz();
                        Toast.makeText(CourseDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Called before parsing, so the JSONException path also leaves it closed.
                        closeZz();
                        Log.e("课程包详细列表", "成功" + response);
                        try {
                            JSONObject object = new JSONObject(response);

                            // Only code "0" counts as success. Any other code toasts the server's
                            // msg and leaves the previous list and button state as they were.
                            if (object.getString("code").equals("0")) {
                                data = toJson(object.getJSONObject("data").getJSONArray("class_list"), CourseDetailsActivityBean.class);

                                // MyAdapter reads the outer data field directly, so the list just
                                // assigned is what it shows.
                                listview1.setAdapter(new MyAdapter());
                                listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Routing depends on the row's material type string: "1"
                                        // opens VideoOpenActivity, "2" opens KejianPPtActivity and
                                        // "3" opens LookKejianActivity. Any other value, including
                                        // the "4" that MyAdapter labels as having no courseware,
                                        // does nothing on click.
                                        if (data.get(position).getMateria_type().equals("1")){

                                            Log.e("视频课件地址",data.get(position).getMeterial_info().getMeterial_url()+"结果");

                                            Intent mIntent = new Intent(CourseDetailsActivity.this, VideoOpenActivity.class);
                                            // Only videoUrl carries data; title, image and id are
                                            // sent as a blank or empty string.
                                            mIntent.putExtra("videoUrl",data.get(position).getMeterial_info().getMeterial_url());
                                            mIntent.putExtra("title"," ");
                                            mIntent.putExtra("image","");
                                            mIntent.putExtra("id","");
                                            startActivity(mIntent);
                                        }else if (data.get(position).getMateria_type().equals("2")){
                                            Intent mIntent = new Intent(CourseDetailsActivity.this, KejianPPtActivity.class);
                                            // The material URL travels under the key material_id,
                                            // and KejianPPtActivity loads it directly into its
                                            // WebView.
                                            mIntent.putExtra("material_id",data.get(position).getMeterial_info().getMeterial_url());
                                            startActivity(mIntent);

                                        }else if (data.get(position).getMateria_type().equals("3")){

                                                // preview_url is an array; when it is null a toast
                                                // is shown instead of opening the image viewer.
                                                if (data.get(position).getMeterial_info().getPreview_url()!=null) {

                                                    // Copies element by element into a plain String[] so
                                                    // it can travel as the string-array extra named
                                                    // list, which is the key LookKejianActivity reads.
                                                    String[] urls = new String[data.get(position).getMeterial_info().getPreview_url().length];
                                                    for (int x = 0; x < urls.length; x++) {
                                                        urls[x] = data.get(position).getMeterial_info().getPreview_url()[x];

                                                    }

                                                    Intent mIntent = new Intent(CourseDetailsActivity.this, LookKejianActivity.class);
                                                    mIntent.putExtra("list", urls);
                                                    startActivity(mIntent);
                                                }else {
                                                    Toast.makeText(CourseDetailsActivity.this, "ppt加载失败", Toast.LENGTH_SHORT).show();
                                                }

                                        }

                                    }
                                });
                                // yueclass "1" shows the booking text view; any other value hides
                                // it with GONE, so it takes no layout space.
                                if (object.getJSONObject("data").getString("yueclass").equals("1")) {
                                    //可显示约课按钮
                                    textview_yueke.setVisibility(View.VISIBLE);
                                } else {
                                    textview_yueke.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(CourseDetailsActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A malformed body or any missing key, such as data, class_list or
                            // yueclass, ends here with a load-failure toast.
                            e.printStackTrace();
                            Toast.makeText(CourseDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Only the booking text view registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.textview_yueke:
                Intent mIntent = new Intent(CourseDetailsActivity.this, AboutTheClassActivity.class);
                mIntent.putExtra("bean",mMainTwoFragmentBean);
                // Started for a result with request code 1, but this class defines no
                // onActivityResult; the refresh after returning comes from onStart.
                startActivityForResult(mIntent,1);

                break;
        }
    }

    /**
     * Adapter over the outer data field. getItem returns null and getItemId returns 0, so the
     * click listener indexes data by position directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call; convertView is not reused.
            View inflate = View.inflate(CourseDetailsActivity.this, R.layout.coursedetailsactivity_item, null);

            TextView textview_num = (TextView) inflate.findViewById(R.id.textview_num);
            TextView textview_name = (TextView) inflate.findViewById(R.id.textview_name);
            TextView textview_state = (TextView) inflate.findViewById(R.id.textview_state);
            TextView textview_time = (TextView) inflate.findViewById(R.id.textview_time);
            ImageView image_jiantou = (ImageView) inflate.findViewById(R.id.image_jiantou);
            TextView textview_look = (TextView) inflate.findViewById(R.id.textview_look);

            textview_num.setText(data.get(position).getNum());
            textview_name.setText(data.get(position).getName());
            textview_time.setText(data.get(position).getDatetime());

            // Status "1" gets dark text and the lvjiantou arrow; every other status gets grey text
            // and the huangjiantou arrow.
            if (data.get(position).getStatus().equals("1")) {
                textview_state.setTextColor(Color.parseColor("#282828"));
                image_jiantou.setBackgroundResource(R.mipmap.lvjiantou);
            } else {
                textview_state.setTextColor(Color.parseColor("#999999"));
                image_jiantou.setBackgroundResource(R.mipmap.huangjiantou);
            }
            textview_state.setText(data.get(position).getStatus_name());

            // Type "4" only relabels and disables the look label; the row click is still routed by
            // the listener in http, where "4" matches no branch.
            if (data.get(position).getMateria_type().equals("4")) {
                textview_look.setText("未关联课件");
                textview_look.setEnabled(false);
            } else {
                textview_look.setText("查看课件");
                textview_look.setEnabled(true);
            }
            return inflate;
        }
    }

}
