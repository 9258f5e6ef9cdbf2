/*
 * Shows a popup built from the dialogpost layout, with an empty show animation.
 * getClickToDismissView returns the whole popup view, so a tap anywhere on it can close the popup.
 * The listener that does nothing on relativelayout_1 consumes taps there, so only taps outside
 * that inner layout reach the dismissing view.
 */
package com.torvitor.sdkdemo1.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.torvitor.sdkdemo1.R;

import razerdp.basepopup.BasePopupWindow;

public class DialogPost extends BasePopupWindow {

    @Override
    protected Animation initShowAnimation() {
        // An AnimationSet with no child animations, so the popup appears without any visible
        // motion.
        return new AnimationSet(false);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.dialogpost);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public DialogPost(Activity context) {
        super(context);

        RelativeLayout relativelayout_1=(RelativeLayout)findViewById(R.id.relativelayout_1);//阻止点击透传
        relativelayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }
}
