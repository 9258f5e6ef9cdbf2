/*
 * First registration step. It checks a phone number locally, posts it to the sendRegisterCode
 * endpoint, and on code 0 opens Reg2Activity with the phone from the reply's data.phone, then
 * closes itself. openZz is called before the request and closeZz in both callbacks. A server
 * rejection shows its msg as a toast; a network error is only logged.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Reg1Activity extends BaseActivity implements OnClickListener {
	Button button1;
	EditText edit_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg1activity);
		initView();
		addView();
	}

	private void initView(){
		button1 = (Button)findViewById(R.id.button1);
		edit_new = (EditText)findViewById(R.id.edit_new);
	}

	private void addView(){
		setTitleBar("注册");
		button1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.button1){
			// Both checks must pass: the trimmed text is not empty and CommonUtils.PhoneYz accepts
			// it. The same trimmed text is then sent.
			if (edit_new.getText().toString().trim().length() > 0&&CommonUtils.PhoneYz(edit_new.getText().toString().trim())) {
				openZz();
				http_sendCode(edit_new.getText().toString().trim());
			}else{
				Toast.makeText(Reg1Activity.this, "请输入合法的手机号", Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void http_sendCode(String username) {
		String timestamp = CommonUtils.dateToStamp();
		Map<String, String> map = new HashMap<>();
		map.put("phone", username);
		map.put("timestamp", timestamp);
		// The sign covers only the timestamp and a fixed suffix, not the phone.
		map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
		String json = new Gson().toJson(map);

		String url = AppConfig.URL+"app/sms/sendRegisterCode";

		Log.e("获取短信验证码==", json);

		OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("德玛西亚获取手机短信", "错误" + e.getMessage());
				closeZz();
			}
			@Override
			public void onResponse(String response) {
				closeZz();
				Log.e("德玛西亚手机注册短信", "成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						Intent intent = new Intent(Reg1Activity.this, Reg2Activity.class);
						// The phone passed on comes from the reply, not from the typed field, so
						// Reg2Activity works with the value the server returned.
						intent.putExtra("phone",jsonObject.getJSONObject("data").getString("phone"));
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(Reg1Activity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
