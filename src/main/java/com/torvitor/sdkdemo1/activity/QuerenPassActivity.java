/*
 * Confirmation screen after a password reset: it sets the title and opens MainActivity when its
 * single button is tapped.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.githang.statusbar.StatusBarCompat;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MainActivity;
import com.torvitor.sdkdemo1.R;

public class QuerenPassActivity extends BaseActivity implements OnClickListener {
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.querenpassactivity);
        // 浸入式状态栏
        StatusBarCompat.setStatusBarColor(QuerenPassActivity.this, Color.parseColor("#ffffff"), true);
        initView();
        addView();
    }

    private void addView() {
        setTitleBar("重置密码");
        // initView must run before this line, since button is assigned only there.
        button.setOnClickListener(this);
    }

    private void initView() {
        button = (Button) findViewById(R.id.button);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button){
            // This activity is not finished, so it stays below MainActivity on the back stack.
            startActivity(new Intent(QuerenPassActivity.this, MainActivity.class));
        }
    }
}
