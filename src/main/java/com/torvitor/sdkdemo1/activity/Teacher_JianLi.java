/*
 * Shows one teacher's profile: name, gender, age, years of teaching, nationality, introduction,
 * education, experience and a round avatar, all fetched from the teacherInfo endpoint. onCreate
 * inflates the layout, binds the views, sets the title and then calls http, which reads teacher_id
 * and teacher_name from the launching Intent. The GET request carries the stored api_token as
 * X-Token and is signed with a timestamp plus the MD5 of that timestamp joined to a fixed suffix.
 * openZz is called before the request, and closeZz is called in both the error and the success
 * callback, so each open is matched by a close.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_JianLi extends BaseActivity{
    TextView textview1_zwjs,textview1_jyjl,textview1_gzjy;
    TextView textview_teracher_name,textview_sex,textview_age,textview_jl,textview_gj;
    ImageView image_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_jianli);
        initView();
        addView();
        // http must come after initView because its success callback writes into the views that
        // initView binds.
        http();
    }
    private void initView()
    {

        textview_teracher_name =(TextView)findViewById(R.id.textview_teracher_name);
        textview_sex =(TextView)findViewById(R.id.textview_sex);
        textview_age =(TextView)findViewById(R.id.textview_age);
        textview_jl =(TextView)findViewById(R.id.textview_jl);
        textview_gj =(TextView)findViewById(R.id.textview_gj);
        textview1_zwjs =(TextView)findViewById(R.id.textview1_zwjs);
        textview1_jyjl =(TextView)findViewById(R.id.textview1_jyjl);
        textview1_gzjy =(TextView)findViewById(R.id.textview1_gzjy);

        image_head =(ImageView)findViewById(R.id.image_head);
    }
    private void addView()
    {
        setTitleBar("老师简历");
    }


    public void http()
    {
        Log.e("老师简历参数teacher_id",getIntent().getStringExtra("teacher_id"));
        Log.e("老师简历参数teacher_name",getIntent().getStringExtra("teacher_name"));
        openZz();
        // One stamp is used twice: it is sent as timestamp and hashed into sign, so both values
        // come from the same call and stay consistent.
        String stamp=CommonUtils.dateToStamp();
        String url = AppConfig.URL+"app/teacher/teacherInfo";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("X-Token",MyApplication.sharedPreferences.getString("api_token",""))
                .addHeader("content-type","application/json")
                .addParams("timestamp", stamp)
                .addParams("sign", CommonUtils.stringToMD5(stamp+"mglapp"))//  sign = md5(timestamp + 'mglapp')
                .addParams("teacher_id", getIntent().getStringExtra("teacher_id"))
                .addParams("teacher_name", getIntent().getStringExtra("teacher_name"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        Log.e("老师详情", "错误" + e.getMessage());
                        closeZz();
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        // closeZz runs before parsing, so the indicator is dismissed even if the
                        // response is not valid JSON.
                        closeZz();
                        Log.e("老师详情", "成功" + response);

                        //解析数据
                        try {
                            JSONObject object =new JSONObject(response);
                            // Views are filled only for code "0". Any other code, a missing
                            // "code", or a missing data.teacher_info key ends in the JSONException
                            // catch below, and the views keep their layout defaults.
                            if(object.getString("code").equals("0"))
                            {
                                // All nine values are read before any view is touched, so one
                                // missing key throws before any setText and leaves every view
                                // unchanged rather than half filled.
                                String nickname = object.getJSONObject("data").getJSONObject("teacher_info").getString("nickname");
                                String gender = object.getJSONObject("data").getJSONObject("teacher_info").getString("gender");
                                String age = object.getJSONObject("data").getJSONObject("teacher_info").getString("age");
                                String teaching_experience = object.getJSONObject("data").getJSONObject("teacher_info").getString("teaching_experience");
                                String nationality = object.getJSONObject("data").getJSONObject("teacher_info").getString("nationality");
                                String self_intro_en = object.getJSONObject("data").getJSONObject("teacher_info").getString("self_intro_en");
                                String education = object.getJSONObject("data").getJSONObject("teacher_info").getString("education");
                                String experience_teaching = object.getJSONObject("data").getJSONObject("teacher_info").getString("experience_teaching");
                                String avatar = object.getJSONObject("data").getJSONObject("teacher_info").getString("avatar");
                                // Only "1" shows 男; any other value, including "0" or an empty
                                // string, shows 女.
                                if(gender.equals("1")) {
                                    textview_sex.setText("性别：男");
                                }else
                                {
                                    textview_sex.setText("性别：女");
                                }

                                // circleCropTransform crops the loaded avatar into a circle before
                                // it is set on image_head.
                                RequestOptions options = RequestOptions.circleCropTransform();
                                Glide.with(Teacher_JianLi.this)
                                        .load(avatar)
                                        .apply(options)
                                        .into(image_head);

                                textview_teracher_name.setText(nickname);
                                textview_age.setText("年龄："+age);
                                // For example, teaching_experience "5" is shown as "教龄：5年"; the
                                // value is inserted exactly as the server sends it.
                                textview_jl.setText("教龄："+teaching_experience+"年");
                                textview_gj.setText("国籍："+nationality);

                                textview1_zwjs.setText(self_intro_en);
                                textview1_jyjl.setText(education);
                                textview1_gzjy.setText(experience_teaching);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
