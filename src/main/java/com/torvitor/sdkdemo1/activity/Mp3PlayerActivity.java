/*
 * Plays one fixed remote MP3 through a JzvdStdMp3 view. The layout is inflated and the view found,
 * and setUp then receives the URL, a title and two further arguments.
 */
package com.torvitor.sdkdemo1.activity;

import android.os.Bundle;

import cn.rl.jzvd.JzvdStdMp3;

import com.torvitor.sdkdemo1.BaseActivity;
import com.torvitor.sdkdemo1.R;

public class Mp3PlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        String PathStr = "http://cdn.phonics.example/phonics1/Alex%E8%AE%B2%E8%A7%A3A.mp3";
        JzvdStdMp3 jzvd = (JzvdStdMp3) findViewById(R.id.jz_videoplayer_mp3);
        jzvd.setUp(PathStr,"饺子你听", 0, "00");
    }

}
