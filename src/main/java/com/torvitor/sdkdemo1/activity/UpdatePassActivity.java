/*
 * Resets a forgotten password through two server calls. Tapping textview_yzm with a non-empty
 * username requests an SMS code from sendForgetPassCode; on code "0" it starts a 60-second
 * countdown on that view. Tapping button checks that the username, code, new password and
 * confirmation are all filled and that the two passwords match. It then shows dialogPost and calls
 * updatePasswordByForget with the username, password and sms_code. Both requests send a JSON body
 * that also carries a timestamp and a sign, the MD5 of that timestamp joined to a fixed suffix.
 * Server code "4001" calls CommonUtils.outApp, and a successful reset closes the activity.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.CountDownTimerUtils;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassActivity extends BaseActivity implements View.OnClickListener {
    Button button;
    EditText edit_username,edit_yzm,edit_pass,edit_ok;
    TextView textview_yzm;
    /**
     * Created in addView; shown just before http_czmm and dismissed in both of its callbacks.
     */
    DialogPost dialogPost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassactivity);
        initView();
        addView();
    }
    private void initView()
    {
        button =(Button) findViewById(R.id.button);
        textview_yzm =(TextView) findViewById(R.id.textview_yzm);
        edit_username =(EditText) findViewById(R.id.edit_username);
        edit_yzm =(EditText) findViewById(R.id.edit_yzm);
        edit_pass =(EditText) findViewById(R.id.edit_pass);
        edit_ok =(EditText) findViewById(R.id.edit_ok);
    }
    private void addView()
    {
        dialogPost =new DialogPost(this);
        setTitleBar("重置密码");
        button.setOnClickListener(this);
        textview_yzm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The activity is the click listener for both button and textview_yzm, so the view id
        // decides which action runs.
        int i = v.getId();
        if (i == R.id.button) {
            // Fields are checked in order (username, code, password, confirmation), and only the
            // first failing one gets a toast. Values are trimmed, so input of only spaces counts
            // as empty.
            if (edit_username.getText().toString().trim().length() > 0) {
                if (edit_yzm.getText().toString().trim().length() > 0) {
                    if (edit_pass.getText().toString().trim().length() > 0) {
                        // Comparison is after trimming. For example, "abc " and "abc" match and
                        // the request is sent; "abc" and "abd" give the mismatch toast.
                        if (edit_ok.getText().toString().trim().length() > 0 && edit_ok.getText().toString().trim().equals(edit_pass.getText().toString().trim())) {
                            // The dialog is shown before the request starts, so the dismiss in
                            // either callback always has an open dialog to close.
                            dialogPost.showPopupWindow();
                            http_czmm();
                        } else {
                            Toast.makeText(this, "请输入重复密码并于设置密码相同", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入设置密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.textview_yzm) {
            if (edit_username.getText().toString().trim().length() > 0) {
                // Only checks that the trimmed username is non-empty; the trimmed value is what
                // the server receives.
                http_sendCode(edit_username.getText().toString().trim());
            } else {
                Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void http_sendCode(String username)
    {
        String stamp= CommonUtils.dateToStamp();
        Map<String, Object> mp = new HashMap<>();
        mp.put("username", username);
        mp.put("timestamp", stamp);
        mp.put("sign",CommonUtils.stringToMD5(stamp+"mglapp"));
        // Gson writes the map as a flat JSON object with string values for username, timestamp and
        // sign.
        String postjson = new Gson().toJson(mp);
        String url = AppConfig.URL+"app/sms/sendForgetPassCode";
        Log.e("获取短信验证码==",postjson);
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(postjson)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        Log.e("德玛西亚获取手机短信", "错误" + e.getMessage());
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("德玛西亚手机短信", "成功" + response);
                        //解析数据
                        try {
                            JSONObject object =new JSONObject(response);
                            // 4001 is checked apart from the 0/else pair below, so after outApp
                            // runs the else branch still shows the server's msg.
                            if(object.getString("code").equals("4001"))
                            {
                                CommonUtils.outApp(UpdatePassActivity.this);
                            }
                            if(object.getString("code").equals("0"))
                            {
                                // 60s倒计时
                                CountDownTimerUtils   mCountDownTimerUtils = new CountDownTimerUtils(textview_yzm, 60000L, 1000L);
                                mCountDownTimerUtils.start();

                                Toast.makeText(UpdatePassActivity.this,"短信已发送",Toast.LENGTH_SHORT).show();
                            }else
                            {
                                // A response with no "msg" throws JSONException, which the catch
                                // below only prints; no toast appears.
                                Toast.makeText(UpdatePassActivity.this,""+object.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void http_czmm()
    {
        String stamp= CommonUtils.dateToStamp();
        Map<String, Object> mp = new HashMap<>();
        mp.put("username", edit_username.getText().toString().trim());//     用户名
        // The password is sent trimmed, matching the trimmed comparison in onClick, so leading and
        // trailing spaces never become part of it.
        mp.put("password",edit_pass.getText().toString().trim());//     用户新密码
        mp.put("sms_code",edit_yzm.getText().toString().trim());//短信验证码
        mp.put("timestamp", stamp);
        mp.put("sign",CommonUtils.stringToMD5(stamp+"mglapp"));
        String postjson = new Gson().toJson(mp);

        String url = AppConfig.URL+"app/users/updatePasswordByForget";

        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(postjson)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        Log.e("德玛西亚重置密码", "错误" + e.getMessage());
                        dialogPost.dismiss();
                    }
                    @Override
                    public void onResponse(String response)
                    {
                        // Dismissing first closes the dialog even when the response cannot be
                        // parsed.
                        dialogPost.dismiss();
                        Log.e("德玛西亚重置密码", "成功" + response);
                        //解析数据
                        try {
                            JSONObject object =new JSONObject(response);
                            if(object.getString("code").equals("4001"))
                            {
                                CommonUtils.outApp(UpdatePassActivity.this);
                            }
                            if(object.getString("code").equals("0"))
                            {
                                // Closes this screen on success; the toast that follows tells the
                                // user to log in with the new password.
                                finish();

                                Toast.makeText(UpdatePassActivity.this,"密码重置成功，请登录",Toast.LENGTH_SHORT).show();
                            }else
                            {
                                Toast.makeText(UpdatePassActivity.this,""+object.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike http_sendCode, a parse failure here also shows a retry toast,
                            // so the user is not left without feedback after the dialog closes.
                            Toast.makeText(UpdatePassActivity.this,"请重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
