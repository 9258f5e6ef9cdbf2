/*
 * Popup for choosing one of three buttons: the selected button gets the button_yuan_ui2 background
 * and the other two get button_yuan_ui3. The current choice is kept in gender as "", "1" or "2";
 * button4 passes it to the InterfaceSex callback and dismisses the popup. showPopupWindow places
 * the popup above or below an anchor view and picks slide animations in the matching direction.
 * dismiss plays the hide animation, and the window is removed only when that animation ends.
 */
package com.torvitor.sdkdemo1.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torvitor.sdkdemo1.R;

public class CirclePopupWindow extends PopupWindow {
    private Animation showAnim;
    private Animation hideAnim;
    private View mRootView;
    private Context mContext;
    /**
     * Reused buffer for the anchor's on-screen x and y, filled by getLocationOnScreen.
     */
    private int[] location = new int[2];
    String gender = "";
    /**
     * Must be set through setInterfaceSex before button4 is tapped; otherwise the click calls
     * onClickSex on null.
     */
    public InterfaceSex mInterfaceSex;

    public CirclePopupWindow(Context context,String gender) {
        super(context);
        this.gender=gender;
        mContext = context;

        // initialize runs after gender is stored, because the starting highlight depends on it.
        initialize();
    }

    private void initialize() {

        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow1, null);

        final Button button1 = (Button) mRootView.findViewById(R.id.button1);
        final Button button2 = (Button) mRootView.findViewById(R.id.button2);
        final Button button3 = (Button) mRootView.findViewById(R.id.button3);
        Button button4 = (Button) mRootView.findViewById(R.id.button4);

        //默认性别
        if(gender.equals("1")){
            button2.setBackgroundResource(R.drawable.button_yuan_ui2);
            button1.setBackgroundResource(R.drawable.button_yuan_ui3);
            button3.setBackgroundResource(R.drawable.button_yuan_ui3);
        }else if(gender.equals("2")){
            button3.setBackgroundResource(R.drawable.button_yuan_ui2);
            button1.setBackgroundResource(R.drawable.button_yuan_ui3);
            button2.setBackgroundResource(R.drawable.button_yuan_ui3);
        }else{//还没有选择
            button1.setBackgroundResource(R.drawable.button_yuan_ui2);
            button2.setBackgroundResource(R.drawable.button_yuan_ui3);
            button3.setBackgroundResource(R.drawable.button_yuan_ui3);
        }


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setBackgroundResource(R.drawable.button_yuan_ui2);
                button2.setBackgroundResource(R.drawable.button_yuan_ui3);
                button3.setBackgroundResource(R.drawable.button_yuan_ui3);
                // Choosing button1 resets the value to the empty string, the same state as a popup
                // opened with no choice.
                gender = "";
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setBackgroundResource(R.drawable.button_yuan_ui2);
                button1.setBackgroundResource(R.drawable.button_yuan_ui3);
                button3.setBackgroundResource(R.drawable.button_yuan_ui3);
                gender = "1";
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button3.setBackgroundResource(R.drawable.button_yuan_ui2);
                button1.setBackgroundResource(R.drawable.button_yuan_ui3);
                button2.setBackgroundResource(R.drawable.button_yuan_ui3);
                gender = "2";
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current value even if it was not changed after opening; dismiss then
                // runs this class's animated override.
                mInterfaceSex.onClickSex(gender);
                dismiss();
            }
        });

        setContentView(mRootView);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext,
                android.R.color.transparent)));

        // Full width, with the height taken from the content. Being focusable and
        // outside-touchable lets a touch outside the popup close it through dismiss.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        update();
    }

    public void showPopupWindow(View view) {
        view.getLocationOnScreen(location);

        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown, and the
        // placement below needs that size.
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mRootView.getMeasuredHeight();
        int width = mRootView.getMeasuredWidth();
        int conWidth = view.getMeasuredWidth();

        // An anchor in the lower half of the screen gets the popup above it, otherwise below it.
        // Example: with a screen height of 1920, an anchor at y 1200 is greater than 960, so the
        // popup opens at y = 1200 - height - 20.
        if (location[1] > ScreenUtils.getScreenHeight(mContext) / 2) {
            // 从下到上弹出
            showAnim = createVerticalAnimation(1, 0);
            hideAnim = createVerticalAnimation(0, 1);
            mRootView.startAnimation(showAnim);
            // x = anchor x - popup width + anchor width lines the popup's right edge up with the
            // anchor's right edge, and 20 px separates the popup from the anchor.
            showAtLocation(view, Gravity.NO_GRAVITY,
                    location[0] - width + conWidth, location[1] - height-20);
        } else {
            // 从上到下弹出
            showAnim = createVerticalAnimation(-1, 0);
            hideAnim = createVerticalAnimation(0, -1);
            mRootView.startAnimation(showAnim);
            // Uses the same right-edge alignment, with the popup 20 px below the anchor.
            showAsDropDown(view, -width + conWidth, 20);
        }

        // When the hide animation ends, PopupWindow's own dismiss removes the window. This skips
        // the override, which would otherwise start the animation again.
        hideAnim.setAnimationListener(new AnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                CirclePopupWindow.super.dismiss();
            }
        });
    }



    @Override
    public void dismiss() {

        // hideAnim stays null until showPopupWindow has run, so a popup shown any other way closes
        // at once.
        if (hideAnim != null) {
            mRootView.startAnimation(hideAnim);
        } else {
            super.dismiss();
        }
    }

    /**
     * fromY and toY are offsets in multiples of the view's own height; for example 1 to 0 slides the
     * view in from one full height below.
     */
    private Animation createVerticalAnimation(float fromY, float toY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Listener whose callbacks do nothing, so subclasses override only the callbacks they need.
     */
    public class AnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    /**
     * Receives the selected value: "", "1" or "2".
     */
    public interface InterfaceSex
    {
        void onClickSex(String sex);
    }
    public void setInterfaceSex(InterfaceSex interfaceSex) {
        mInterfaceSex = interfaceSex;
    }
}
