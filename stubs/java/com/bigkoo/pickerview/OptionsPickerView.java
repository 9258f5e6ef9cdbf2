package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/**
 * Replacement for Android-PickerView's OptionsPickerView (not served): one or three wheels of options, shown
 * by their toString; in the three-level form the second wheel lists the options under the first's choice
 * and the third those under the second's (each set back to its first option when the one before changes).
 * Confirming ("确定") reports the chosen positions, 0 for a level not shown.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private Wheel wheel1, wheel2, wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, 0, "确定", "取消", builder.dividerColor, builder.contentSize,
                builder.textColorCenter, builder.outSideCancelable);
        listener = builder.listener;
    }

    /** One level. */
    public void setPicker(List<T> options1) {
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = null;
        wheel3 = null;
        wheel1.setItems(labels(options1), 0, false);
    }

    /** Three levels: options2.get(i) lies under options1.get(i), options3.get(i).get(j) under options2.get(i).get(j). */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setItems(labels(options1), 0, false);
        fill2();
        fill3();
        wheel1.setOnChange(new Runnable() {
            @Override
            public void run() {
                fill2();
                fill3();
            }
        });
        wheel2.setOnChange(new Runnable() {
            @Override
            public void run() {
                fill3();
            }
        });
    }

    private void fill2() {
        wheel2.setItems(labels(options2.get(wheel1.getValue())), 0, false);
    }

    private void fill3() {
        List<List<T>> under1 = options3.get(wheel1.getValue());
        int i = wheel2.getValue();
        wheel3.setItems(labels(i < under1.size() ? under1.get(i) : null), 0, false);
    }

    private static String[] labels(List<?> options) {
        if (options == null) {
            return new String[0];
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        return labels;
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                wheel3 == null ? 0 : wheel3.getValue(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter;
        private int contentSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the line between the bar and the wheels. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Text colour of the wheels (all their entries; applied from Android 10 on). */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Text size of the wheels in sp (applied from Android 10 on). */
        public Builder setContentTextSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
