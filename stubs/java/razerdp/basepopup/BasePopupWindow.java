/*
 * Shows the subclass's view in a focusable PopupWindow that fills the window, with a clear
 * background, centred on the activity's decor view; dismiss() closes it at once with no exit
 * animation.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Replacement for BasePopup's 1.x API (only 3.x is served): a full-screen popup over the activity built from
 * the subclass's view; a tap on its click-to-dismiss view closes it.
 */
public abstract class BasePopupWindow {
    protected Activity mContext;
    private final View popupView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Activity context) {
        mContext = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    /** The view the show animation runs on; null for the whole popup. */
    public abstract View initAnimaView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation animation = initShowAnimation();
        View animaView = initAnimaView();
        if (animation != null) {
            (animaView != null ? animaView : popupView).startAnimation(animation);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
