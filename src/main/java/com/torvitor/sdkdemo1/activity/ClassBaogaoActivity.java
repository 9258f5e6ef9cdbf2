/*
 * Fetches one class's report when the screen opens and fills four text views from it. http posts
 * the class id with a time-based sign and the saved api_token as X-Token. The blocking loading
 * dialog stays up until either callback closes it. A code of "0" parses data into
 * ClassBaogaoActivityBean1 and sets the views; any other code shows the server's message as a
 * toast.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.torvitor.sdkdemo1.AppConfig;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.bean.ClassBaogaoActivityBean1;
import com.torvitor.sdkdemo1.tool.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class report of the class given as "class_id": what was taught, what to mind, what was corrected and
 * the errors, as the teacher wrote them (app/classes/getClassNote).
 */
public class ClassBaogaoActivity extends BaseActivity {
    /**
     * The four views are bound in onCreate before http runs, because the response handler writes
     * to them.
     */
    TextView textview_content;
    TextView textview_special_attention;
    TextView textview_correct;
    TextView textview_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classbaogaoactivity);
        setTitleBar("课堂报告");
        textview_content = (TextView) findViewById(R.id.textview_content);
        textview_special_attention = (TextView) findViewById(R.id.textview_special_attention);
        textview_correct = (TextView) findViewById(R.id.textview_correct);
        textview_error = (TextView) findViewById(R.id.textview_error);
        // The id comes from the starting Intent; getStringExtra returns null when the extra is
        // absent.
        http(getIntent().getStringExtra("class_id"));
    }

    //获取课堂报告
    public void http(String class_id) {
        // Opened before the request so that both onError and onResponse can close it.
        openZz();
        String url = AppConfig.URL + "app/classes/getClassNote";
        // sign is the MD5 of CommonUtils.dateToStamp() followed by a fixed suffix; X-Token falls
        // back to an empty string when the user preferences hold no api_token.
        OkHttpUtils.post()
                .url(url)
                .addParams("sign", CommonUtils.stringToMD5(CommonUtils.dateToStamp() + "sign_salt_placeholder"))
                .addParams("class_id", class_id)
                .addHeader("X-Token", MyApplication.sharedPreferences.getString("api_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure is only logged, and the views keep whatever text the
                        // layout gave them.
                        closeZz();
                        Log.e("课堂报告", "错误" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        closeZz();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // code is read with getString, which also turns a numeric 0 in the
                            // JSON into "0", so both forms match.
                            if (jsonObject.getString("code").equals("0")) {
                                // Only the data object is handed to fastjson, and its four fields
                                // fill the four views in the order below.
                                ClassBaogaoActivityBean1 bean = JSON.parseObject(jsonObject.getJSONObject("data").toString(), ClassBaogaoActivityBean1.class);
                                textview_content.setText(bean.getContent());
                                textview_special_attention.setText(bean.getSpecial_attention());
                                textview_correct.setText(bean.getCorrect());
                                textview_error.setText(bean.getError());
                            } else {
                                // Any other code shows the server's message text as a short toast
                                // and leaves the views unchanged.
                                Toast.makeText(ClassBaogaoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing code, data or message key, ends here
                            // with only a stack trace and nothing shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
