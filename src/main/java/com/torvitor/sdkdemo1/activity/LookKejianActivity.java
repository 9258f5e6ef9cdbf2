/*
 * Shows a vertical list of images, one per URL in the list string-array extra, and loads each with
 * Glide. CourseDetailsActivity builds that array from a row's preview URLs.
 */
package com.torvitor.sdkdemo1.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;

public class LookKejianActivity extends BaseActivity {
    ListView listview1;
    /**
     * Starts as an empty array and is replaced in onCreate; the adapter's row count follows its
     * length.
     */
    String[] data = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookkejianactivity);
        StatusBarCompat.setStatusBarColor(LookKejianActivity.this, Color.parseColor("#ffffff"), true);
        // Must be set before the log line and the adapter read data.length. Callers are expected
        // to always supply list, as CourseDetailsActivity does after its null check.
        data = getIntent().getStringArrayExtra("list");
        Log.e("接收数组大小",data.length+"");
        initView();
        addView();
    }

    private void initView() {
        listview1 = (ListView) findViewById(R.id.listview1);
    }

    private void addView() {
        setTitleBar("课件");


        listview1.setAdapter(new MyAdapter());
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per URL; for example, three preview URLs give three image rows.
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
            // Inflates a new row for each position; convertView is not reused.
            View view = View.inflate(LookKejianActivity.this,R.layout.lookkejianactivity_item,null);

            ImageView image1 = (ImageView) view.findViewById(R.id.image1);
            // Glide fetches the URL asynchronously and fills image1 when the image is ready.
            Glide.with(LookKejianActivity.this).load(data[position]).into(image1);
            return view;
        }
    }
}
