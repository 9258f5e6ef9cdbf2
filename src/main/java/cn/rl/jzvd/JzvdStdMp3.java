package cn.rl.jzvd;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * The audio player of the phonics pages: JiaoZi's standard player playing an MP3, without the
 * fullscreen button (there is no picture to enlarge). Until the audio is prepared and reports its
 * own length, the total time shows the duration text the caller gives to setUp.
 */
public class JzvdStdMp3 extends JzvdStd {
    /** The duration text given to setUp, e.g. "03:25"; null or empty keeps JiaoZi's "00:00". */
    private String mp3Time;

    /** Used by JiaoZi when it clones the player for fullscreen. */
    public JzvdStdMp3(Context context) {
        super(context);
    }

    public JzvdStdMp3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // This runs after super.init, where JzvdStd finds the button. Every instance hides it,
        // including clones.
        fullscreenButton.setVisibility(View.GONE);
    }

    /**
     * Sets up the audio at url with JiaoZi's title and screen, and shows mp3Time as its duration.
     */
    public void setUp(String url, String title, int screen, String mp3Time) {
        // Kept in the field so every later resetProgressAndTime can show it again, not only this
        // setUp.
        this.mp3Time = mp3Time;
        setUp(url, title, screen);
        // Runs after setUp, so the given duration replaces whatever total time setUp left.
        showMp3Time();
    }

    /** Preparing resets the times to 00:00; the given duration is shown again until the real one arrives. */
    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        showMp3Time();
    }

    private void showMp3Time() {
        // A null or empty duration leaves the current text alone, for example "00:00".
        if (!TextUtils.isEmpty(mp3Time)) {
            totalTimeTextView.setText(mp3Time);
        }
    }
}
