/*
 * Shows one row per string in the launching intent's "data" array and hands the tapped string to
 * mVCHelper.playbackByUrl. onCreate reads the extra before initView, because both the adapter and
 * the click listener index the data field. addView creates mVCHelper after the listener is
 * attached; the listener only uses it on a later tap.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.video.VCHelper;

public class LuxiangListActivity extends BaseActivity{
	ListView listview1;
	private VCHelper mVCHelper;
	/**
	 * Starts as an empty array. onCreate replaces it with the intent extra, so the row count
	 * equals the number of strings passed in.
	 */
	String[]data= new String[0];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luxianglistactivity);
		// 浸入式状态栏
		StatusBarCompat.setStatusBarColor(LuxiangListActivity.this, Color.parseColor("#ffffff"), true);
		Intent intent = getIntent();
		data = intent.getStringArrayExtra("data");
		initView();
		addView();
	}
	private void playback(String s){
		mVCHelper.playbackByUrl(s);
	}
	private void initView(){
		listview1 = (ListView)findViewById(R.id.listview1);
		listview1.setAdapter(new MyAdapter());
		listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes data directly, matching getCount, so tapping the third
				// row plays data[2].
				playback(data[position]);
			}
		});
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = View.inflate(LuxiangListActivity.this, R.layout.luxianglistactivity_item, null);
			TextView textview1 = (TextView)inflate.findViewById(R.id.textview1);

			// Rows show only their index, so the first row reads 视频:0; the string itself is never
			// displayed.
			textview1.setText("视频:"+position);
			return inflate;
		}
	}
	private void addView(){
		mVCHelper = new VCHelper(this);
		setTitleBar("课堂录像");
	}
}
