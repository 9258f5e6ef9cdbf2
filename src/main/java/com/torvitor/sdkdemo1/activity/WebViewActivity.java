/*
 * Loads a fixed share page in a WebView with JavaScript, file access, zoom, DOM storage and
 * database enabled. It exposes a bridge object to page scripts under the name "android". onCreate
 * calls initView before addView because addView reads the webview1 field that initView fills. The
 * WebViewClient keeps navigations inside this view.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;

public class WebViewActivity extends BaseActivity {
    WebView webview1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        initView();
        addView();
    }

    private void initView() {
        webview1 = (WebView) findViewById(R.id.webview1);
    }

    private void addView() {
        WebSettings webSettings = webview1.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Loading starts here, before the bridge object and WebViewClient below are attached.
        webview1.loadUrl("http://www.share-site.example/share.html");

        webview1.getSettings().setJavaScriptEnabled(true);


        WebSettings webSettings3 = webview1.getSettings();

        webSettings3.setJavaScriptEnabled(true);
        //JS调用java代码
        webview1.addJavascriptInterface(new JavaScriptinterface(this), "android");

        webview1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every URL the page navigates to, instead
                // of passing it to another app.
                return false;
            }
        });

        webview1.getSettings().setJavaScriptEnabled(true);
        webview1.getSettings().setDomStorageEnabled(true);
        webview1.getSettings().setDatabaseEnabled(true);


    }
    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Page script reaches this as android.showToast3(). It only writes an error-level log
         * entry.
         */
        @JavascriptInterface
        public  void showToast3(){
            Log.e("js数据成功回调内容","999");
        }
    }
}
