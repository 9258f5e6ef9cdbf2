/*
 * Shares a web link card to WeChat through the com.umeng.socialize library when the button is
 * pressed. The card has a fixed URL, title, local thumbnail and description. Each click builds a
 * new UMWeb and a new ShareAction, attaching the card plus a short text and the shared listener.
 * onActivityResult hands the returned result to UMShareAPI so the library can complete the share
 * and report to that listener. This activity extends AppCompatActivity directly rather than the
 * app's BaseActivity.
 */
package com.torvitor.sdkdemo1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.torvitor.sdkdemo1.R;

public class WeixinShareActivity extends AppCompatActivity {

    /**
     * Only onError does anything: it logs the platform. Start, success and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("微信分享回调失败",platform+"");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        final Button button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                UMWeb web = new UMWeb("http://fanyi.youdao.com/");
                web.setTitle("自定义标题");//标题
                web.setThumb(new UMImage(WeixinShareActivity.this, R.mipmap.r_mainlogo));  //缩略图
                web.setDescription("自定义副标题");//描述


                // withText adds plain text alongside the web media object. setCallback routes the
                // outcome to shareListener.
                new ShareAction(WeixinShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN )
                        .withText("hello")
                        .setCallback(shareListener)//回调监听器
                        .share();

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("微信分享回调","" + data);
        // Forwarded after the log so the library receives every activity result this screen gets.
        UMShareAPI.get(WeixinShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
