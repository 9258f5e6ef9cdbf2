package com.torvitor.sdkdemo1.tool;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torvitor.sdkdemo1.R;

/**
 * Same countdown as CountDownTimerUtils, but with a different text format and background while
 * running.
 */
public class CountDownTimerUtils2 extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils2(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText("重新发送"+"(" + millisUntilFinished / 1000 + ")");
        mTextView.setBackgroundResource(R.drawable.button_yuan_ui4);
        mTextView.setTextColor(Color.parseColor("#666666"));


        // The span built here is never applied to the text.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#009F64"));

    }

    @Override
    public void onFinish() {
        // Restores the clickable state, text, background and text colour that onTick changed.
        mTextView.setClickable(true);
        mTextView.setText("重新发送");
        mTextView.setBackgroundResource(R.drawable.button_yuan_ui);
        mTextView.setTextColor(Color.parseColor("#ffffff"));
    }
}
