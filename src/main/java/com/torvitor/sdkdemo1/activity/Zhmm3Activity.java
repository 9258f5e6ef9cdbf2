/*
 * Final password-recovery step: the user enters a new password twice, and it is posted with the
 * username and the check_forget_pass_code token forwarded by Zhmm2Activity. Each field's
 * TextWatcher shows that field's clear icon only while the field holds text, and tapping the icon
 * empties the field. On a "0" response all shared preferences are cleared and the login screen is
 * started before this activity finishes. Any other code shows the server's msg as a toast.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhmm3Activity extends BaseActivity implements View.OnClickListener {
    EditText edit_new;
    EditText edit_ok;
    ImageView image_qk_2;
    ImageView image_qk_3;
    Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhmm3activity);
        initView();
        addView();
    }

    private void initView() {
        edit_new = findViewById(R.id.edit_new);
        edit_ok = findViewById(R.id.edit_ok);
        button1 = findViewById(R.id.button1);
        image_qk_2 = findViewById(R.id.image_qk_2);
        image_qk_3 = findViewById(R.id.image_qk_3);
    }

    private void addView() {
        setTitleBar("找回密码");
        button1.setOnClickListener(this);
        image_qk_2.setOnClickListener(this);
        image_qk_3.setOnClickListener(this);
        // Only onTextChanged acts. The setText("") in onClick also triggers it with empty text,
        // which hides the icon again.
        edit_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The raw length is checked, not the trimmed one, so a field holding only spaces
                // still shows its clear icon.
                if (charSequence.toString().length() > 0) {
                    image_qk_2.setVisibility(View.VISIBLE);
                } else {
                    image_qk_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edit_ok.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    image_qk_3.setVisibility(View.VISIBLE);
                } else {
                    image_qk_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_qk_2:
                edit_new.setText("");
                break;
            case R.id.image_qk_3:
                edit_ok.setText("");
                break;
            case R.id.button1:
                // The checks run in order: trimmed new password length of 6 to 20 inclusive, then
                // a non-empty confirmation, then trimmed equality. For example, "abc" gets the
                // first toast, "abcdef" with an empty confirmation gets the second, and "abcdef"
                // against "abcdeg" gets the third.
                if (edit_new.getText().toString().trim().length() >= 6 && edit_new.getText().toString().trim().length() <= 20) {
                    if (edit_ok.getText().toString().trim().length() > 0) {
                        if (edit_new.getText().toString().trim().equals(edit_ok.getText().toString().trim())) {
                            // The overlay opens only after all checks pass and is closed in both
                            // callbacks.
                            openZz();
                            http_czmm();
                        } else {
                            Toast.makeText(this, "请输入相同的重置密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请再次输入您的密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入6-20新密码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //接口：找回密码（重设密码）
    public void http_czmm() {
        String timestamp = CommonUtils.dateToStamp();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", getIntent().getStringExtra("username"));
        // The trimmed value is sent, which is the same value validated in onClick.
        map.put("password", edit_new.getText().toString().trim());
        // The token checked by the server comes from the extra set by Zhmm2Activity after the code
        // was verified.
        map.put("check_forget_pass_code", getIntent().getStringExtra("check_forget_pass_code"));
        map.put("timestamp", timestamp);
        map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        String URL = AppConfig.URL + "app/users/updatePasswordByForget";
        OkHttpUtils
                .postString()
                .url(URL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚重置密码", "错误" + e.getMessage());
                        closeZz();
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        Log.e("德玛西亚找回密码", "成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                // clear() removes every stored preference, including the api_token
                                // and id that XingBieActivity reads, so the user must log in
                                // again.
                                MyApplication.sharedPreferences.edit().clear().commit();
                                // The login screen is started before finish(), so it becomes the
                                // visible screen once this one closes.
                                startActivity(new Intent(Zhmm3Activity.this, LoginActivity.class));
                                new MyApplication().onTerminate();
                                finish();
                            } else {
                                Toast.makeText(Zhmm3Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
