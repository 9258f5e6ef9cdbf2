package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * JiaoZi's standard player without the title (the page's title bar shows it) and without the
 * clarity switch, for the video page (VideoOpenActivity).
 */
public class MyJzvdStdNoTitleNoClarity extends JzvdStd {

    /** Used by JiaoZi when it clones the player for fullscreen. */
    public MyJzvdStdNoTitleNoClarity(Context context) {
        super(context);
    }

    public MyJzvdStdNoTitleNoClarity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Both views are hidden after super.init, because JzvdStd finds them there and they are
        // null before it runs.
        titleTextView.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
    }

    /** JzvdStd shows the clarity switch in fullscreen when there are several URLs; keep it hidden. */
    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // This runs after super, because super makes the clarity switch visible again when there
        // are several URLs.
        clarity.setVisibility(View.GONE);
    }

    /**
     * Plays url at once in this player, the video page's own, turning the page to orientation first.
     *
     * @param context     the page
     * @param cls         the player class (this player's, as the page passes); the video plays here
     * @param url         the video
     * @param title       the video's title (kept in the data source; not shown)
     * @param orientation the page orientation as an ActivityInfo.SCREEN_ORIENTATION_* number, e.g.
     *                    "1" for portrait, the state the page's rotate button starts from
     */
    public void startFullscreenDirectly(Context context, Class cls, String url, String title, String orientation) {
        // Integer.parseInt throws NumberFormatException when orientation is null or not a number,
        // so nothing plays then. The page is turned before setUp, so the player starts in the
        // requested orientation.
        JZUtils.setRequestedOrientation(context, Integer.parseInt(orientation));
        // Uses SCREEN_NORMAL, so the video plays in place in this player and does not open a
        // separate fullscreen copy.
        setUp(url, title, SCREEN_NORMAL);
        startVideo();
    }
}
