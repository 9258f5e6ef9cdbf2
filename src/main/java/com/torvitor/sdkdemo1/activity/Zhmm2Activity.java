/*
 * Second password-recovery step: it starts a 60-second resend countdown on textview1 as soon as it
 * opens, and checks the SMS code once the VerificationCodeView reports that entry is complete.
 * Tapping textview1 starts a fresh countdown and calls http() to resend a code to the username
 * from the Intent. A successful check forwards check_forget_pass_code and the username to
 * Zhmm3Activity. When a send or a check fails, the countdown is cancelled and its finish handling
 * runs at once; a failed check also clears the entered code. mCountDownTimerUtils is shared by all
 * these paths and is cancelled in onDestroy.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jyn.vcview.VerificationCodeView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CountDownTimerUtils;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhmm2Activity extends BaseActivity implements View.OnClickListener {
    TextView textview1;
    VerificationCodeView edit_jianting;
    CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhmm2activity);
        initView();
        addView();
    }

    private void initView() {
        textview1 = findViewById(R.id.textview1);
        edit_jianting = findViewById(R.id.edit_jianting);
        textview1 = findViewById(R.id.textview1);
    }

    private void addView() {
        textview1.setOnClickListener(this);
        setTitleBar("找回密码");
        // The countdown runs 60000 ms in 1000 ms ticks, that is 60 one-second steps. It starts
        // right away because step one has just sent a code.
        mCountDownTimerUtils = new CountDownTimerUtils(textview1, 60000, 1000);
        mCountDownTimerUtils.start();
        edit_jianting.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                openZz();
                http_checkCode(content);
            }

            @Override
            public void onTextChange(View view, String content) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview1:
                // The new timer replaces the field, so later cancel calls, including the one in
                // onDestroy, act on this instance.
                mCountDownTimerUtils = new CountDownTimerUtils(textview1, 60000, 1000);
                mCountDownTimerUtils.start();
                openZz();
                http();
                break;
        }
    }

    //接口：发送短信验证码
    public void http() {
        String timestamp = CommonUtils.dateToStamp();
        Map<String, String> map = new HashMap<String, String>();
        // The username comes from the extra that Zhmm1Activity put into the Intent.
        map.put("username", getIntent().getStringExtra("username"));
        map.put("timestamp", timestamp);
        map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        String URL = AppConfig.URL + "app/sms/sendForgetPassCode";
        Log.e("获取短信验证码==", jsonString);
        OkHttpUtils
                .postString()
                .url(URL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚获取手机短信", "错误" + e.getMessage());
                        closeZz();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("德玛西亚手机短信", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                //发送验证码成功
                                Toast.makeText(Zhmm2Activity.this, "已发送验证码到您的手机", Toast.LENGTH_SHORT).show();
                            } else {
                                // cancel stops further ticks, and calling onFinish directly runs
                                // the timer's finish handling now instead of after the remaining
                                // time.
                                mCountDownTimerUtils.cancel();
                                mCountDownTimerUtils.onFinish();
                                Toast.makeText(Zhmm2Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //接口：验证短信验证码
    public void http_checkCode(final String sms_code) {
        String timestamp = CommonUtils.dateToStamp();
        Map<String, String> map = new HashMap<String, String>();
        // This body carries the entered code alongside the same username, timestamp and sign
        // fields used for sending.
        map.put("sms_code", sms_code);
        map.put("username", getIntent().getStringExtra("username"));
        map.put("timestamp", timestamp);
        map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        String URL = AppConfig.URL + "app/sms/checkForgetPassCode";
        Log.e("验证验证码地址==", URL);
        OkHttpUtils
                .postString()
                .url(URL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚获取验证手机短信", "错误" + e.getMessage());
                        closeZz();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("德玛西亚验证手机短信", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                //验证码验证成功
                                Intent intent = new Intent(Zhmm2Activity.this, Zhmm3Activity.class);
                                // The server's check_forget_pass_code is forwarded and sent by
                                // Zhmm3Activity together with the new password.
                                intent.putExtra("check_forget_pass_code", jsonObject.getJSONObject("data").getString("check_forget_pass_code"));
                                intent.putExtra("username", getIntent().getStringExtra("username"));
                                startActivity(intent);
                                finish();
                            } else {
                                mCountDownTimerUtils.cancel();
                                mCountDownTimerUtils.onFinish();
                                // Clearing the view lets the user type a new code, so onComplete
                                // can fire again and trigger another check.
                                edit_jianting.setEmpty();
                                Toast.makeText(Zhmm2Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown ticks once the activity is destroyed.
        mCountDownTimerUtils.cancel();
    }
}
