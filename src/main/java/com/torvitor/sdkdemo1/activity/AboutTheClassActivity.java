package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.child_fragment.Yueke1Fragment;
import com.torvitor.sdkdemo1.child_fragment.Yueke2Fragment;

/**
 * 约课: books a lesson of the package in the Intent extra "bean" (a MainTwoFragmentBean), by time
 * (Yueke1Fragment) or by teacher (Yueke2Fragment), two tabs that read that extra themselves. A booking
 * made from either comes back as result 8858, which is handed on to the course details.
 */
public class AboutTheClassActivity extends BaseActivity implements View.OnClickListener {
    TextView textview_time, textview_teacher;
    /**
     * Tab 0 is "by time" and tab 1 is "by teacher". Each is created on first visit and then only
     * hidden or shown, so it keeps its state.
     */
    Fragment[] tabs = new Fragment[2];
    Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abouttheclassactivity);
        setTitleBar("约课");
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_teacher = (TextView) findViewById(R.id.textview_teacher);
        textview_time.setOnClickListener(this);
        textview_teacher.setOnClickListener(this);
        // The screen opens on booking by time, with its label green.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Only the two labels have this listener, so anything other than the time label means tab
        // 1.
        showTab(v.getId() == R.id.textview_time ? 0 : 1);
    }

    private void showTab(int index) {
        textview_time.setTextColor(getResources().getColor(index == 0 ? R.color.green : R.color.grey));
        textview_teacher.setTextColor(getResources().getColor(index == 1 ? R.color.green : R.color.grey));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.hide(shown);
        }
        if (tabs[index] == null) {
            // No arguments are passed, because both fragments read "bean" from this Activity's
            // Intent themselves.
            tabs[index] = index == 0 ? Yueke1Fragment.newInstance() : Yueke2Fragment.newInstance();
            transaction.add(R.id.frame_yueke, tabs[index]);
        }
        shown = tabs[index];
        transaction.show(shown).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A booking made from either tab closes this screen and hands
        // 8858 on to the course details.
        if (resultCode == 8858) {
            setResult(8858);
            finish();
        }
    }
}
