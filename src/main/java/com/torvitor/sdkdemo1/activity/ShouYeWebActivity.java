/*
 * Shows a web page in a WebView and lets that page's JavaScript open a share panel whose content
 * the page supplies. onCreate inflates the layout and calls initView to bind the views. addView
 * then reads the "title" and "url" extras, configures and loads the WebView, and registers a
 * JavaScriptinterface under the name "android". When page script calls showToast3, the four share
 * fields are stored and relativelayout_fx is shown on the UI thread. The two share buttons then
 * build a UMWeb from those fields and share to WEIXIN or WEIXIN_CIRCLE, with results reported to
 * shareListener.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;

public class ShouYeWebActivity extends BaseActivity{
    WebView webview1;
    Button buttonQx;
    RelativeLayout relativelayout_fx;
    LinearLayout image_hy,image_pyq;//微信分享

    /**
     * Written only by showToast3 and read only by the two share click handlers. Each showToast3
     * call overwrites all four, so a share always uses the values from the page's latest call;
     * until then they are empty strings.
     */
    String ShareImage ="",ShareBody="",ShareTitle="",ShareUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouyewebactivity);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"),true);
        // initView must run before addView, because addView calls methods on every view that
        // initView looks up.
        initView();
        addView();
    }
    private void initView()
    {
        webview1 =(WebView)findViewById(R.id.webview);
        buttonQx = (Button)findViewById(R.id.buttonQx);
        relativelayout_fx =(RelativeLayout)findViewById(R.id.relativelayout_fx);
        image_hy =(LinearLayout)findViewById(R.id.image_hy);
        image_pyq =(LinearLayout)findViewById(R.id.image_pyq);
    }
    private void addView()
    {
        setTitleBar(getIntent().getStringExtra("title"));
        WebSettings websettings = webview1.getSettings();
        websettings.setJavaScriptEnabled(true);//启用 JavaScript
        websettings.setAllowFileAccess(true);//是否允许访问文件
        websettings.setBuiltInZoomControls(true);//是否显示内置缩放控件
        webview1.loadUrl(getIntent().getStringExtra("url"));
        webview1.getSettings().setJavaScriptEnabled(true);

        webview1.getSettings().setJavaScriptEnabled(true);
        //注册 js 可调用的本地接口，js 中的对象名为“android”
        webview1.addJavascriptInterface(new JavaScriptinterface(this), "android");
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webview1.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false lets this WebView load each navigated URL itself rather than
                // handing it to another app, so links stay inside this screen.
                return false;
            }
        });
        webview1.getSettings().setJavaScriptEnabled(true);
        // DOM storage gives the page localStorage and sessionStorage, which stay disabled in a
        // WebView unless turned on.
        webview1.getSettings().setDomStorageEnabled(true);
        webview1.getSettings().setDatabaseEnabled(true);

        buttonQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the panel; the stored share fields are kept until the next
                // showToast3 call replaces them.
                relativelayout_fx.setVisibility(View.GONE);
            }
        });

        image_hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new UMWeb is built on every click from the current share fields, so values
                // sent by the page after an earlier share are picked up.
                UMWeb web = new UMWeb(ShareUrl);
                web.setTitle(ShareTitle);//标题
                web.setThumb(new UMImage(ShouYeWebActivity.this,ShareImage));  //缩略图
                web.setDescription(ShareBody);//描述
                new ShareAction(ShouYeWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(ShareBody)//描述
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });

        image_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(ShareUrl);
                web.setTitle(ShareTitle);//标题
                web.setThumb(new UMImage(ShouYeWebActivity.this,ShareImage));  //缩略图
                web.setDescription(ShareBody);//描述
                new ShareAction(ShouYeWebActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(ShareBody)//描述
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });


    }
    /**
     * Loads each requested URL in the same view and returns true to mark the navigation as
     * handled.
     */
    private class webViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 创建JavaScriptinterface类，让js能够访问native的代码。
     *
     */
    public class JavaScriptinterface
    {
        Context context;

        public JavaScriptinterface(Context c)
        {
            context = c;
        }

        /*
         * 由 js 调用，传入分享的标题、描述、图片和地址，并显示分享面板。
         */
        @JavascriptInterface
        public void showToast3(String title,String body,String image,String url) {
            Log.e("js数据成功回调内容","标题"+title+"描述"+body+"图片"+image+"地址"+url);
            ShareImage=image;
            ShareBody=body;
            ShareTitle=title;
            ShareUrl=url;

            //子线程运行此方法
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //刷新ui
                    relativelayout_fx.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's page history. Only when there is no earlier page does it
        // close the activity; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview1.canGoBack()) {
            webview1.goBack(); //goBack()表示返回webView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //回调函数，shareListener
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("微信分享回调失败",""+platform);
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    //分享 SDK 需要的 Activity 结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("微信分享回调",String.valueOf(data));
        // Hands the result to UMShareAPI, which the share SDK uses to complete a share that a
        // ShareAction started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
