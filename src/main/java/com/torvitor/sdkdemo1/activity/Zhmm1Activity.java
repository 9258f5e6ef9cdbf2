/*
 * First step of password recovery: it takes an account name and asks the server to send a reset
 * SMS code. On success it opens Zhmm2Activity, passing the phone number the server returned and
 * the username. The request is a JSON body carrying the username, a timestamp and a signature of
 * that timestamp. openZz is called before the request, and closeZz is called in both callbacks.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhmm1Activity extends BaseActivity implements View.OnClickListener {
    Button button1;
    EditText edit_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhmm1activity);
        initView();
        addView();
    }

    private void initView() {
        button1 = findViewById(R.id.button1);
        edit_new = findViewById(R.id.edit_new);
    }

    private void addView() {
        setTitleBar("找回密码");
        button1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // The text is trimmed, so whitespace-only input counts as empty and shows a toast
                // instead of sending a request; the trimmed value is what gets sent.
                if (edit_new.getText().toString().trim().length() > 0) {
                    openZz();
                    http_sendCode(edit_new.getText().toString().trim());
                } else {
                    Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //接口：发送短信验证码
    public void http_sendCode(final String username) {
        String timestamp = CommonUtils.dateToStamp();
        // Here the timestamp and sign travel inside the JSON body, e.g.
        // {"username":"...","timestamp":"...","sign":"..."}, not as form parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("timestamp", timestamp);
        // The sign is the MD5 of the timestamp followed by the suffix "mglapp", and it is computed
        // from the same timestamp string that is placed in the body.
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
                                Intent intent = new Intent(Zhmm1Activity.this, Zhmm2Activity.class);
                                // This expects data.phone in the response; if it is missing, a
                                // JSONException is thrown and caught below, so no navigation
                                // happens.
                                intent.putExtra("phone", jsonObject.getJSONObject("data").getString("phone"));
                                intent.putExtra("username", username);
                                startActivity(intent);
                                // Finishing removes this step from the back stack, so pressing
                                // Back on step two does not return here.
                                finish();
                            } else {
                                Toast.makeText(Zhmm1Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed; the overlay was already closed at
                            // the top of onResponse.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
