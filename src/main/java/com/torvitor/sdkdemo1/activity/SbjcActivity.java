/*
 * Checks three device conditions each time the screen starts: microphone permission, camera
 * permission and an active Wi-Fi connection. It scores them 30, 30 and 40 points and animates the
 * total from 0 over three seconds. showDialog_sbjc sets the flag, score and prompt fragment for
 * each condition, then hands the flags and views to addTextViewAddAnim. That method's
 * TextViewEvaluator updates the percentage text and the three item rows on every animation frame.
 * The button closes the screen when all three pass, or else opens the Wi-Fi or app-details
 * settings; on return, onStart runs the checks again.
 */
package com.torvitor.sdkdemo1.activity;

import android.Manifest;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;
import com.torvitor.sdkdemo1.tool.CommonUtils;

import java.text.DecimalFormat;

public class SbjcActivity extends BaseActivity implements View.OnClickListener {
    TextView text_bfb,textview_body;
    Button button1;
    RelativeLayout relativelayout_1,relativelayout_2,relativelayout_3;
    ImageView image1,image2,image3;
    /**
     * Points each passed check adds to the total; a failed check scores 0. The total can therefore
     * only be 0, 30, 40, 60, 70 or 100, the six values TextViewEvaluator branches on.
     */
    int yinpinNum=30, shipinNum=30, wifiNum=40;
    /**
     * Results of the latest check, set in showDialog_sbjc and read by onClick to choose the
     * button's action.
     */
    boolean yinpin,xiangji,wifi;
    /**
     * Name fragment for each failed check, empty for a passed one; the fragments are joined into
     * the prompt text.
     */
    String yinpinBody = "",shipinBody = "",wifiBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbjcactivity);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"), true);//修改状态栏颜色
        initView();
        addView();
    }

    private void initView() {
        text_bfb = (TextView) findViewById(R.id.text_bfb);
        textview_body = (TextView) findViewById(R.id.textview_body);
        button1 = (Button) findViewById(R.id.button1);
        relativelayout_1 = (RelativeLayout) findViewById(R.id.relativelayout_1);
        relativelayout_2 = (RelativeLayout) findViewById(R.id.relativelayout_2);
        relativelayout_3 = (RelativeLayout) findViewById(R.id.relativelayout_3);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
    }

    private void addView() {
        setTitleBar("设备检测");
        button1.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        // Running the checks in onStart rather than onCreate means that coming back from the
        // settings screen opened by the button re-checks and re-animates with the new state.
        super.onStart();
        showDialog_sbjc();//检测权限并刷新界面
    }

    /**
     * The two permissions are only read with ContextCompat.checkSelfPermission, so no permission
     * request is shown from here.
     */
    private void showDialog_sbjc() {
        if(ContextCompat.checkSelfPermission(SbjcActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            //说明有音频权限
            yinpin = true;
            yinpinNum = 30;
            yinpinBody = "";
        }else {
            //说明无音频权限
            yinpinBody = "音频";
            yinpin = false;
            yinpinNum = 0;
        }
        if(ContextCompat.checkSelfPermission(SbjcActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //说明有相机权限
            xiangji = true;
            shipinNum = 30;
            shipinBody = "";
        }else {
            //说明无相机权限
            shipinBody = "视频";
            xiangji = false;
            shipinNum = 0;
        }
        if(CommonUtils.isWiFiActive(this)){
            //说明wifi已连接
            wifi = true;
            wifiNum = 40;
            wifiBody = "";
        }else {
            //说明wifi未连接
            wifiBody = "wifi";
            wifi = false;
            wifiNum = 0;
        }
        // Ticks are hidden before each run, so only the evaluator reveals them, as the animated
        // count passes each row's threshold.
        image1.setVisibility(View.INVISIBLE);
        image2.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
        // The three ints are added before "%" is appended, e.g. 30+0+40 gives "70%". The animation
        // started next rewrites this text from 0% upward.
        text_bfb.setText(yinpinNum+shipinNum+wifiNum+"%");
        addTextViewAddAnim(text_bfb, yinpinNum+shipinNum+wifiNum,relativelayout_1,relativelayout_2,relativelayout_3,
            yinpin,xiangji,wifi,image1,image2,image3);
        if(yinpin&xiangji&wifi){
            textview_body.setText("已开启全部权限");
        }else {
            // Fragments are joined with no separator, so a missing microphone and Wi-Fi put
            // yinpinBody and wifiBody directly together.
            textview_body.setText("请开启"+yinpinBody+shipinBody+wifiBody+"权限");
        }
        // The label follows the same all-passed test that onClick uses to choose between finishing
        // and opening settings.
        if(yinpin&xiangji&wifi){
            button1.setText("完成");
        }else {
            button1.setText("去设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button1:
                // The non-short-circuit & evaluates all three booleans but gives the same result
                // as &&. The next branch covers the case where only Wi-Fi is missing, so the Wi-Fi
                // settings screen is enough there. Any missing permission falls through to this
                // app's details page.
                if(yinpin&xiangji&wifi){
                    finish();
                }else if(yinpin&xiangji){
                    //只差wifi，跳转wifi设置界面
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),1);
                }else {
                    //跳转应用设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI selects this app's own details screen.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    /**
     * textview数字变化动画，同时按进度更新各检测项的状态
     */
    public static void addTextViewAddAnim(TextView textView, int percent,RelativeLayout relativelayout_1,RelativeLayout relativelayout_2,RelativeLayout relativelayout_3,
                                          boolean yinpin,boolean xiangji,boolean wifi,ImageView image1,ImageView image2,ImageView image3) {
        // The TextView is passed as the only animated value, so evaluate receives it as endValue
        // each frame. evaluate returns the start value unchanged, so all visible work happens as
        // side effects inside evaluate.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TextViewEvaluator(percent,relativelayout_1,relativelayout_2,relativelayout_3,yinpin,xiangji,wifi,image1,image2,image3), textView);
        // Three seconds from 0% to the final total.
        valueAnimator.setDuration(3000);
        valueAnimator.start();
    }

    /**
     * Drives the on-screen updates from the animation fraction. value is the final percentage, the
     * flags record which checks passed, and the layouts and images are the three rows in audio,
     * camera and Wi-Fi order.
     */
    static class TextViewEvaluator implements TypeEvaluator {
        private int value = 0;
        RelativeLayout relativelayout_main1,relativelayout_main2,relativelayout_main3;
        boolean yinpin,xiangji,wifi;
        ImageView image1,image2,image3;
        TextViewEvaluator(int value, RelativeLayout relativelayout_main1,RelativeLayout relativelayout_main2,RelativeLayout relativelayout_main3,
                          boolean yinpin,boolean xiangji,boolean wifi,ImageView image1,ImageView image2,ImageView image3) {
            this.value = value;
            this.relativelayout_main1 = relativelayout_main1;
            this.relativelayout_main2 = relativelayout_main2;
            this.relativelayout_main3 = relativelayout_main3;
            this.yinpin = yinpin;
            this.xiangji = xiangji;
            this.wifi = wifi;
            this.image1 = image1;
            this.image2 = image2;
            this.image3 = image3;
        }
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            TextView tv = (TextView) endValue;
            DecimalFormat decimalFormat=new DecimalFormat("#0");//取整显示
            // value * fraction is rounded to a whole number by the "#0" pattern; for example,
            // value 70 at fraction 0.5 shows 35%.
            tv.setText(decimalFormat.format(value * fraction) + "%");
            // A total of 0 means every check failed, so all three rows get the neutral background
            // and no tick appears.
            if(value == 0){
                relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc);
                relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc);
                relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc);
            }else if(value == 30){
                // For 30, only one permission passed; rows change at 10, 20 and 30, a third, two
                // thirds and the end of the count.
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=10){
                    if(yinpin){
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc2);
                        image1.setVisibility(View.VISIBLE);
                    }else {
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=20){
                    if(xiangji){
                        image2.setVisibility(View.VISIBLE);
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=30){
                    if(wifi){
                        image3.setVisibility(View.VISIBLE);
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
            }else if(value == 60){
                // For 60, both permissions passed and Wi-Fi did not; thresholds 20, 40 and 60 are
                // again thirds of the total.
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=20){
                    if(yinpin){
                        image1.setVisibility(View.VISIBLE);
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=40){
                    if(xiangji){
                        image2.setVisibility(View.VISIBLE);
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=60){
                    if(wifi){
                        image3.setVisibility(View.VISIBLE);
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
            }else if(value == 100){
                // For 100, the thresholds 30, 60 and 100 follow the running sum of the 30, 30 and
                // 40 weights.
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=30){
                    if(yinpin){
                        image1.setVisibility(View.VISIBLE);
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=60){
                    if(xiangji){
                        image2.setVisibility(View.VISIBLE);
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=100){
                    if(wifi){
                        image3.setVisibility(View.VISIBLE);
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
            }else if(value == 40){
                // For 40, only Wi-Fi passed, so the first two rows turn to the failed background
                // at 10 and 20, and the Wi-Fi row shows its tick at 40.
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=10){
                    if(yinpin){
                        image1.setVisibility(View.VISIBLE);
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=20){
                    if(xiangji){
                        image2.setVisibility(View.VISIBLE);
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=40){
                    if(wifi){
                        image3.setVisibility(View.VISIBLE);
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
            }else if(value == 70){
                // For 70, one permission and Wi-Fi passed; rows change at 25, 50 and 70. Example:
                // fraction 0.36 gives 25.2, which formats as 25 and changes the first row.
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=25){
                    if(yinpin){
                        image1.setVisibility(View.VISIBLE);
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main1.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=50){
                    if(xiangji){
                        image2.setVisibility(View.VISIBLE);
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main2.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
                if(Integer.parseInt((decimalFormat.format(value * fraction)))>=70){
                    if(wifi){
                        image3.setVisibility(View.VISIBLE);
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc2);
                    }else {
                        relativelayout_main3.setBackgroundResource(R.drawable.yj_button_sbjc3);
                    }
                }
            }
            // Keeps the animated value as the TextView itself; the returned object is never used
            // for display.
            return startValue;
        }
    }
}
