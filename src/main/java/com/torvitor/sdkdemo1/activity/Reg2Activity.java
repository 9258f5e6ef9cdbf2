/*
 * Second registration step. It takes the phone from the intent, starts a 60-second countdown on
 * textview1 at once, and checks the code as soon as the VerificationCodeView reports it complete.
 * Tapping textview1 restarts the countdown and asks sendRegisterCode for a new code. A reply with
 * code 0 to the check opens Reg3Activity with the phone and the returned check_register_pass_code.
 * A rejected request stops the countdown early; a rejected check also empties the code boxes. Each
 * request reads the phone from getIntent() at the time of the call.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Reg2Activity extends BaseActivity implements OnClickListener {
	TextView textview1;
	VerificationCodeView edit_jianting;
	CountDownTimerUtils mCountDownTimerUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg2activity);
		initView();
		addView();
	}

	private void initView(){
		textview1 = (TextView)findViewById(R.id.textview1);
		edit_jianting = (VerificationCodeView)findViewById(R.id.edit_jianting);
		textview1 = (TextView)findViewById(R.id.textview1);
	}

	private void addView(){
		textview1.setOnClickListener(this);
		setTitleBar("注册");
		// 60000 ms in 1000 ms steps, which is 60 ticks. It starts here because Reg1Activity has
		// already requested the first code before opening this screen.
		mCountDownTimerUtils = new CountDownTimerUtils(textview1, 60000, 1000);
		mCountDownTimerUtils.start();
		edit_jianting.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
			@Override
			public void onComplete(View view, String content) {
				// onComplete supplies the full entered code. openZz covers the check until one of
				// its callbacks calls closeZz.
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
		if (v.getId()==R.id.textview1){
			// The countdown restarts before the request is sent, so a server rejection in http()
			// must cancel it explicitly.
			mCountDownTimerUtils = new CountDownTimerUtils(textview1, 60000, 1000);
			mCountDownTimerUtils.start();
			openZz();
			http();
		}
	}
	public void http() {
		String timestamp = CommonUtils.dateToStamp();
		Map<String, String> map = new HashMap<>();
		map.put("phone", getIntent().getStringExtra("phone"));
		map.put("timestamp", timestamp);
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
				Log.e("德玛西亚手机短信", "成功" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						Toast.makeText(Reg2Activity.this, "已发送验证码到您的手机", Toast.LENGTH_SHORT).show();
					}else{
						// cancel stops the ticks, and the direct onFinish call runs the finish
						// handling now instead of after the remaining ticks.
						mCountDownTimerUtils.cancel();
						mCountDownTimerUtils.onFinish();
						Toast.makeText(Reg2Activity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Sends the entered sms_code with the intent's phone. As in http(), the sign covers only the
	 * timestamp and the fixed suffix.
	 */
	public void http_checkCode(String content) {
		String timestamp = CommonUtils.dateToStamp();
		Map<String, String> map = new HashMap<>();
		map.put("sms_code", content);
		map.put("phone", getIntent().getStringExtra("phone"));
		map.put("timestamp", timestamp);
		map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
		String json = new Gson().toJson(map);
		Log.e("验证参数sms_code", content);
		Log.e("验证参数phone", getIntent().getStringExtra("phone"));

		String url = AppConfig.URL+"app/sms/checkRegisterCode";

		OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new StringCallback() {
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
						Intent intent = new Intent(Reg2Activity.this, Reg3Activity.class);
						// The pass code from the reply's data object is passed on together with
						// the same phone this screen received.
						intent.putExtra("check_register_pass_code",jsonObject.getJSONObject("data").getString("check_register_pass_code"));
						intent.putExtra("phone", getIntent().getStringExtra("phone"));
						startActivity(intent);
						finish();
					}else{
						mCountDownTimerUtils.cancel();
						mCountDownTimerUtils.onFinish();
						// Empties the code boxes so the user enters the code again from the start.
						edit_jianting.setEmpty();
						Toast.makeText(Reg2Activity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
