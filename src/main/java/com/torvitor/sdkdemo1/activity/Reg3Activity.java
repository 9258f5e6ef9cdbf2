/*
 * Collects and confirms a password, then posts it as JSON to the users/register endpoint, together
 * with the phone number and pass code carried in the launching Intent. Tapping the button runs the
 * length and match checks in onClick. Only when they pass does it call openZz and then http_czmm,
 * whose callbacks both call closeZz. Text watchers show each field's clear icon while the field
 * has text, and tapping the icon empties the field. A response code of "0" clears the shared
 * preferences and moves to LoginActivity.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg3Activity extends BaseActivity implements View.OnClickListener {

    /**
     * edit_new holds the password and edit_ok its confirmation; image_qk_2 and image_qk_3 are
     * their clear icons, in that order.
     */
    EditText edit_new,edit_ok;
    Button button1;
    ImageView image_qk_2,image_qk_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg3activity);
        // initView must run before addView, or addView would attach listeners to null fields.
        initView();
        addView();
    }

    private void initView() {
        edit_new = (EditText) findViewById(R.id.edit_new);
        edit_ok = (EditText) findViewById(R.id.edit_ok);
        button1 = (Button) findViewById(R.id.button1);
        image_qk_2 = (ImageView) findViewById(R.id.image_qk_2);
        image_qk_3 = (ImageView) findViewById(R.id.image_qk_3);
    }

    private void addView() {
        setTitleBar("注册");
        button1.setOnClickListener(this);
        image_qk_2.setOnClickListener(this);
        image_qk_3.setOnClickListener(this);
        // The icon shows while edit_new has any text, spaces included, because the length is taken
        // before trimming. Emptying the field with the icon fires this again and hides it.
        edit_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    image_qk_2.setVisibility(View.VISIBLE);
                }else {
                    image_qk_2.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule for edit_ok and image_qk_3.
        edit_ok.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    image_qk_3.setVisibility(View.VISIBLE);
                }else {
                    image_qk_3.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button1:
                // Length is counted after trim, so "  abc123  " counts 6 and passes, while 21
                // characters fail with the 6-20 toast.
                if(edit_new.getText().toString().trim().length()>=6&&edit_new.getText().toString().trim().length()<=20){
                    if(edit_ok.getText().toString().trim().length()>0){
                        // Both values are trimmed before comparing, so "abc123 " matches "abc123".
                        // The trimmed edit_new value is what http_czmm sends.
                        if(edit_new.getText().toString().trim().equals(edit_ok.getText().toString().trim())){
                            // openZz runs before the request, and both http_czmm callbacks call
                            // closeZz, so the pair stays balanced whether the request fails or
                            // returns.
                            openZz();
                            http_czmm();
                        }else {
                            Toast.makeText(Reg3Activity.this,"请输入相同的密码",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(Reg3Activity.this,"请再次输入您的密码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Reg3Activity.this,"请输入6-20密码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_qk_2:
                edit_new.setText("");
                break;
            case R.id.image_qk_3:
                edit_ok.setText("");
                break;
        }
    }

    /**
     * Posts asynchronously, so this method returns before either callback runs.
     */
    public void http_czmm(){
        String timestamp = CommonUtils.dateToStamp();
        HashMap<String,String>map = new HashMap<String, String>();
        // Both extras come from the Intent that started this activity; a missing extra gives null
        // here.
        map.put("phone",getIntent().getStringExtra("phone"));//手机号
        map.put("password",edit_new.getText().toString().trim());//新密码
        map.put("check_register_pass_code",getIntent().getStringExtra("check_register_pass_code"));
        // The sign is derived from this same timestamp string, so both must come from the one
        // dateToStamp call.
        map.put("timestamp",timestamp);//时间戳
        map.put("sign", CommonUtils.stringToMD5(timestamp+"mglapp"));//签名， md5（timestamp+"mglapp"）
        String params = new Gson().toJson(map);
        final String url = AppConfig.URL + "app/users/register";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the log and closeZz run; no toast is shown and the
                        // screen stays open.
                        Log.e("德玛西亚重置密码","错误"+e.getMessage());
                        closeZz();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("德玛西亚找回密码","成功"+response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString also turns a numeric 0 into "0". A missing code throws
                            // JSONException, handled below.
                            if(json.getString("code").equals("0")){
                                // commit writes synchronously, so the preferences are empty before
                                // LoginActivity starts.
                                MyApplication.sharedPreferences.edit().clear().commit();//清空SharedPreferences数据
                                startActivity(new Intent(Reg3Activity.this, LoginActivity.class));
                                new MyApplication().onTerminate();
                                finish();
                            }else {
                                // Any other code shows the server's msg; if msg is missing,
                                // getString throws and the retry toast shows instead.
                                Toast.makeText(Reg3Activity.this,""+json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached on a body that isn't JSON or lacks code or msg; closeZz has
                            // already run at the top of onResponse.
                            Toast.makeText(Reg3Activity.this,"请重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
