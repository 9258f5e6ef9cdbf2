/*
 * Lets the user pick a gender value and sends it to the server's user-info update endpoint. The
 * first two rows show the progress dialog and call http_updateMe with "1" or "2"; the third row
 * only closes the screen. http_updateMe posts form parameters with the stored api_token header and
 * user id. On a "0" response code it stores the chosen value under "sex" in the shared preferences
 * and finishes. Both the error and response callbacks dismiss the dialog first.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.dialog.DialogPost;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XingBieActivity extends BaseActivity implements View.OnClickListener {
    DialogPost dialogPost;
    RelativeLayout relativelayout_1, relativelayout_2, relativelayout_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xingbieactivity);
        dialogPost = new DialogPost(this);
        // initView must run before addView, because addView sets listeners on the rows that
        // initView looks up.
        initView();
        addView();
    }

    private void addView() {
        relativelayout_1.setOnClickListener(this);
        relativelayout_2.setOnClickListener(this);
        relativelayout_3.setOnClickListener(this);
        setTitleBar("修改性别");
    }

    private void initView() {
        relativelayout_1 = findViewById(R.id.relativelayout_1);
        relativelayout_2 = findViewById(R.id.relativelayout_2);
        relativelayout_3 = findViewById(R.id.relativelayout_3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_1:
                // The dialog is shown before the request starts and is dismissed in both onError
                // and onResponse, so each request path closes it.
                dialogPost.showPopupWindow();
                http_updateMe("1");
                break;
            case R.id.relativelayout_2:
                dialogPost.showPopupWindow();
                http_updateMe("2");
                break;
            case R.id.relativelayout_3:
                finish();
                break;
        }
    }

    //接口：修改个人信息
    public void http_updateMe(final String sex) {
        // Only the sex field goes into update_data, which Gson turns into a JSON object string,
        // e.g. {"sex":"1"}. That string is sent as one form parameter rather than as the request
        // body.
        Map<String, String> datamap = new HashMap<>();
        datamap.put("sex", sex);
        Gson gson = new Gson();
        String update_data = gson.toJson(datamap);
        String timestamp = CommonUtils.dateToStamp();
        String URL = AppConfig.URL + "app/users/updateInfo";
        OkHttpUtils
                .post()//
                .url(URL)//
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .addParams("timestamp", timestamp)
                .addParams("sign", CommonUtils.stringToMD5(timestamp + "mglapp"))
                .addParams("id", MyApplication.sharedPreferences.getString("id", ""))
                .addParams("update_data", update_data)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("德玛西亚修改个人信息", "错误" + e.getMessage());
                        dialogPost.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("德玛西亚修改个人信息", "成功" + response);
                        dialogPost.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On code "4001" CommonUtils.outApp is called; since "4001" is not
                            // "0", the else branch below also runs and shows the msg toast.
                            if(jsonObject.getString("code").equals("4001")){
                                CommonUtils.outApp(XingBieActivity.this);
                            }
                            if (jsonObject.getString("code").equals("0")) {
                                // The preference is written only after the server reports success,
                                // so the stored sex matches what was accepted; commit() writes
                                // synchronously.
                                SharedPreferences.Editor edit = MyApplication.sharedPreferences.edit();
                                edit.putString("sex", sex);
                                edit.commit();
                                finish();
                            } else {
                                Toast.makeText(XingBieActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
