/*
 * Shows a device token kept in the shared preferences and lets the user copy it to the system
 * clipboard. The field is filled once in onCreate. Each button press reads the preference again,
 * rewrites the field and copies the field's text. A token saved after the screen opened is
 * therefore still picked up. If the key is absent, getString returns the "" default, and that
 * empty text is what gets copied.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.R;

public class DeviceTokenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        Button button_copy = (Button) findViewById(R.id.button1);
        final EditText edit_1 = (EditText) findViewById(R.id.edit_1);
        edit_1.setText(MyApplication.sharedPreferences.getString("YouMengDeviceToken", ""));
        button_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading here means any edits the user typed into the field are replaced by the
                // stored value before copying.
                edit_1.setText(MyApplication.sharedPreferences.getString("YouMengDeviceToken", ""));
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text", edit_1.getText().toString() );
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast is shown straight after setPrimaryClip returns, with no check of the
                // clipboard result.
                Toast.makeText(DeviceTokenActivity.this,"复制成功！",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
