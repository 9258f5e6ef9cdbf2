package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Replacement for Android-PickerView (not served): the frame both pickers share, a dialog at the bottom of
 * the screen with a bar (cancel button, title, confirm button), a divider line and a row of wheels
 * (NumberPickers). The confirm button is a Button whose text is the confirm text; it closes the dialog and
 * hands over to onSubmit.
 */
abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    private final int contentSize;
    private final int textColor;

    /**
     * @param titleSize   in sp, 0 for the default
     * @param contentSize text size of the wheels in sp, 0 for the default
     * @param textColor   text colour of the wheels, 0 for the default
     */
    BasePickerView(Context context, String title, int titleSize, String submitText, String cancelText,
                   int dividerColor, int contentSize, int textColor, boolean outSideCancelable) {
        this.context = context;
        this.contentSize = contentSize;
        this.textColor = textColor;

        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        Button submit = new Button(context);
        submit.setText(submitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit(v);
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) context.getResources().getDisplayMetrics().density)));
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Reports the wheels' values; v is the confirm button. */
    protected abstract void onSubmit(View v);

    /** Adds a wheel at the end of the row, sharing the width with the others. */
    protected Wheel addWheel() {
        Wheel wheel = new Wheel(context);
        // text size and colour of a NumberPicker can only be set from Android 10 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (contentSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            if (textColor != 0) {
                wheel.setTextColor(textColor);
            }
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * A wheel showing a list of labels, its value being the index of the label shown. A change of the value,
     * by scrolling or by setValue, runs the wheel's change action (which refreshes the wheels depending on it).
     */
    static class Wheel extends NumberPicker {
        private Runnable onChange;

        Wheel(Context context) {
            super(context);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }

        void setOnChange(final Runnable onChange) {
            this.onChange = onChange;
            setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onChange.run();
                }
            });
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (onChange != null && getValue() != old) {
                onChange.run();
            }
        }

        /** Shows the labels (one blank entry when there is none) with the given index, without the change action. */
        void setItems(String[] labels, int value, boolean cyclic) {
            if (labels.length == 0) {
                labels = new String[]{""};
            }
            setDisplayedValues(null);
            setMinValue(0);
            setMaxValue(labels.length - 1);
            setDisplayedValues(labels);
            setWrapSelectorWheel(cyclic);
            super.setValue(Math.min(value, labels.length - 1));
        }
    }
}
