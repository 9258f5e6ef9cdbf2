package cn.rl.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The video player of the phonics detail rows: JiaoZi's standard player and layout. The row sets
 * widthRatio / heightRatio (16:9) after setUp and before the row is laid out; Jzvd's onMeasure sizes
 * the player from them (height = width * heightRatio / widthRatio) while it is not fullscreen.
 */
public class JzvdStdVideo extends JzvdStd {

    /** Used by JiaoZi when it clones the player for fullscreen. */
    public JzvdStdVideo(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one Android calls when the player is declared in a
     * layout XML.
     */
    public JzvdStdVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
