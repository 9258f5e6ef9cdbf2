/*
 * A plain Activity, not based on BaseActivity, that only inflates layout a and adds no behaviour.
 */
package com.torvitor.sdkdemo1.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torvitor.sdkdemo1.R;

public class ceshi extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
    }
}
