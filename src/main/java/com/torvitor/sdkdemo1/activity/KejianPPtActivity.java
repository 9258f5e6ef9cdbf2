/*
 * Shows a courseware page in a WebView whose URL arrives in the material_id extra, keeping link
 * navigation and back presses inside the WebView history.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;

public class KejianPPtActivity extends BaseActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kejianpptactivity);
        initView();
        // The material_id extra holds a full URL, as CourseDetailsActivity sends it.
        addView(getIntent().getStringExtra("material_id"));
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview1);
    }

    private void addView(String url) {
        setTitleBar("查看课件");
        WebSettings webSettings = webview.getSettings();
        //支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //设置WebView为可访问文件属性
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // loadUrl runs before the custom client is set; the client governs navigations after that.
        webview.loadUrl(url);
        webview.setWebViewClient(new webViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; the activity finishes only when there is nothing
        // to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {  //表示按返回键 时的操作
            webview.goBack();   //后退
            return true;    //已处理
        }
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back with no history finishes directly and returns false instead of calling super.
        finish();
        return false;
    }

    private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each clicked link in this same WebView and returns true to mark the navigation
            // as handled.
            view.loadUrl(url);
            return true;
        }
    }

}
