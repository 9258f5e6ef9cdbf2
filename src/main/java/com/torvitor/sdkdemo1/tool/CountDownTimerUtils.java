package com.torvitor.sdkdemo1.tool;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Disables the TextView during the countdown and restores it when finished.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Whole seconds, truncated; 59500 ms shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#009F64"));
        // Colours the first two characters, which are the seconds digits only when there are two
        // of them; at 9 seconds or less the span also covers the following character.
        spannableString.setSpan(span, 0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);

    }

    @Override
    public void onFinish() {
        mTextView.setClickable(true);
        mTextView.setText("重新获取验证");
        mTextView.setTextColor(Color.parseColor("#55a87f"));
    }
}
