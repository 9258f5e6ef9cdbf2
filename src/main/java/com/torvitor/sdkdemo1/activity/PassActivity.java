/*
 * Lets a signed-in user change their password. It shows a masked form of the stored phone number,
 * checks three fields locally, then posts them as JSON to the updatePassword endpoint with the
 * stored api_token in a header. Each of the three clear icons is visible only while its field has
 * text, and tapping it empties that field. On code 0 it clears every saved preference and opens
 * LoginActivity; code 4001 goes to CommonUtils.outApp; any other reply shows its msg as a toast.
 * The forgot-password link opens Zhmm1Activity.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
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

public class PassActivity extends BaseActivity implements OnClickListener {
	EditText edit_old, edit_new, edit_ok;
	Button button1;
	ImageView image_qk_1, image_qk_2, image_qk_3;
	TextView text_wjmm,textview_phone;
	/**
	 * Progress popup shown just before http() and dismissed in both request callbacks.
	 */
	DialogPost dialogPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passactivity);
		// 浸入式状态栏
		StatusBarCompat.setStatusBarColor(PassActivity.this, Color.parseColor("#ffffff"), true);
		initView();
		addView();
	}

	private void initView() {
		edit_old = (EditText) findViewById(R.id.edit_old);
		edit_new = (EditText) findViewById(R.id.edit_new);
		edit_ok = (EditText) findViewById(R.id.edit_ok);
		button1 = (Button) findViewById(R.id.button1);
		image_qk_1 = (ImageView) findViewById(R.id.image_qk_1);
		image_qk_2 = (ImageView) findViewById(R.id.image_qk_2);
		image_qk_3 = (ImageView) findViewById(R.id.image_qk_3);
		text_wjmm = (TextView) findViewById(R.id.text_wjmm);
		textview_phone = (TextView)findViewById(R.id.textview_phone);
	}

	private void addView() {
		String phone = MyApplication.sharedPreferences.getString("phone", null);
		if(phone.length()>=11) {
			// Keeps the first three digits and the digits at indexes 7 to 10, so 13812345678
			// becomes 138****5678. Numbers shorter than 11 characters leave the label unchanged.
			textview_phone.setText("当前绑定手机号码为："+phone.substring(0,3)+"****"+phone.substring(7,11));
		}
		dialogPost = new DialogPost(this);
		setTitleBar("修改密码");
		button1.setOnClickListener(this);
		image_qk_1.setOnClickListener(this);
		image_qk_2.setOnClickListener(this);
		image_qk_3.setOnClickListener(this);
		text_wjmm.setOnClickListener(this);
		// The three watchers are the same apart from which field drives which clear icon.
		edit_old.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					image_qk_1.setVisibility(View.VISIBLE);
				} else {
					image_qk_1.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_new.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					image_qk_2.setVisibility(View.VISIBLE);
				} else {
					image_qk_2.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_ok.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					image_qk_3.setVisibility(View.VISIBLE);
				} else {
					image_qk_3.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Checks run in this order and stop at the first failure, each with its own toast: old
			// password present, its passwordHash equal to the stored "password" preference, new
			// password 6 to 20 characters after trimming, confirmation present, confirmation equal
			// to the new password.
			if (edit_old.getText().toString().trim().length() > 0) {
				if(LoginActivity.passwordHash(edit_old.getText().toString().trim()).equals(MyApplication.sharedPreferences.getString("password",null))) {
					if(edit_new.getText().toString().trim().length()>=6&&edit_new.getText().toString().trim().length()<=20) {
						if (edit_ok.getText().toString().trim().length() > 0) {
							if (edit_new.getText().toString().trim().equals(edit_ok.getText().toString().trim())) {
								// The popup is shown first so it covers the request; http() reads
								// the same trimmed fields again.
								dialogPost.showPopupWindow();
								http();
							} else {
								Toast.makeText(this, "请输入相同的重置密码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "请再次输入您的密码", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(this, "请输入6-20新密码", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "请输入您正确的当前密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入您的当前密码", Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.image_qk_1:
				edit_old.setText("");

				break;
			case R.id.image_qk_2:
				edit_new.setText("");

				break;
			case R.id.image_qk_3:
				edit_ok.setText("");

				break;
			case R.id.text_wjmm:
				startActivity(new Intent(PassActivity.this,Zhmm1Activity.class));
				break;
		}
	}

	public void http() {
		// The sign is the MD5 of this timestamp plus a fixed suffix, and the same timestamp is
		// sent next to it, so both values must come from this one call.
		String timestamp = CommonUtils.dateToStamp();

		Map<String, String> map = new HashMap<>();
		// The body carries the trimmed fields as typed; only the local check above uses
		// passwordHash.
		map.put("password",edit_new.getText().toString().trim());
		map.put("current_password",edit_old.getText().toString().trim());
		map.put("confirm_password",edit_ok.getText().toString().trim());
		map.put("timestamp", timestamp);
		map.put("sign", CommonUtils.stringToMD5(timestamp + "mglapp"));
		String json = new Gson().toJson(map);

		String url = AppConfig.URL+"app/users/updatePassword";

		OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.addHeader("X-Token",MyApplication.sharedPreferences.getString("api_token",null))
				.content(json).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("德玛西亚修改密码", "错误" + e.getMessage());
				dialogPost.dismiss();
				Toast.makeText(PassActivity.this, "请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				dialogPost.dismiss();
				Log.e("德玛西亚修改密码", "成功" + response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					// 4001 and 0 are tested separately, so a 4001 reply calls outApp and then also
					// reaches the else branch and shows msg.
					if(jsonObject.getString("code").equals("4001")){
						CommonUtils.outApp(PassActivity.this);
					}
					if (jsonObject.getString("code").equals("0")) {
						// This removes every saved preference, including the phone, password hash
						// and api_token read above. The user returns to LoginActivity without a
						// session.
						MyApplication.sharedPreferences.edit().clear().commit();
						startActivity(new Intent(PassActivity.this, LoginActivity.class));
						MyApplication app = new MyApplication();
						app.onTerminate();
						finish();
					} else {
						Toast.makeText(PassActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
