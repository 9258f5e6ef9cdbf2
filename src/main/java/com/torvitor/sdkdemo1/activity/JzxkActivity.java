/*
 * Empty screen: onCreate only runs the BaseActivity setup and sets no layout.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;

import com.torvitor.sdkdemo1.BaseActivity;

public class JzxkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }
}
