package com.torvitor.sdkdemo1;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared base for activities: the title bar of the screen's layout, a blocking loading dialog, JSON list
 * conversion, and cancellation of this screen's tagged HTTP requests on destroy (as fragment/BaseFragment).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the dialog from the latest openZz only. Each call replaces it, so closeZz dismisses
     * only the newest one.
     */
    AlertDialog dialog_get;

    /** Shows the title in the layout's title bar (layout title_bar); its back arrow closes the screen. */
    public void setTitleBar(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Writes the org.json array back to text and lets fastjson map each element to cls. An element
     * that does not match cls fails in fastjson, not as a JSONException.
     */
    public <T> List<T> toJson(JSONArray jsonArray, Class<T> cls) throws JSONException {
        return JSON.parseArray(jsonArray.toString(), cls);
    }

    /**
     * Not cancelable, so Back does not close it, but a tap on relativelayout_1 does. Every openZz
     * must be matched by a closeZz on each callback path.
     */
    public void openZz() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_get, null);
        ((AnimationDrawable) ((ImageView) view.findViewById(R.id.load_image)).getDrawable()).start();
        view.findViewById(R.id.relativelayout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_get.dismiss();
            }
        });
        dialog_get = new AlertDialog.Builder(this, R.style.dialogNoBg).setCancelable(false).setView(view).create();
        dialog_get.show();
        // A dim amount of 0 leaves the screen behind the loading animation undimmed. getWindow is
        // available here because the dialog is already created and shown.
        dialog_get.getWindow().setDimAmount(0);
    }

    public void closeZz() {
        // Does nothing when openZz was never called or the dialog is already gone, so closing
        // twice is harmless.
        if (dialog_get != null && dialog_get.isShowing()) {
            dialog_get.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only requests that were given this Activity as their tag. Requests built without
        // .tag(this) run on after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
