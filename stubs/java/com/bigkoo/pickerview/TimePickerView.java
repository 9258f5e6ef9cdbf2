package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Replacement for Android-PickerView's TimePickerView (not served): wheels for the year (1900 to 2100),
 * month, day, hour, minute and second, those the type asks for, starting at setDate's date (now if not
 * set). The day wheel follows the year and month chosen. Confirming reports the date chosen, its fields not
 * shown taken from the start date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private static final int YEAR = 0, MONTH = 1, DAY = 2;

    private final OnTimeSelectListener listener;
    private final Wheel[] wheel = new Wheel[6];
    private final String[] label;
    private final boolean cyclic;
    private final boolean centerLabel;
    private Calendar date = Calendar.getInstance();

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.context, builder.title, builder.titleSize, builder.submitText, builder.cancelText,
                Color.LTGRAY, builder.contentSize, 0, builder.outSideCancelable);
        listener = builder.listener;
        label = builder.label;
        cyclic = builder.cyclic;
        centerLabel = builder.centerLabel;
        for (int i = 0; i < 6; i++) {
            if (builder.type[i]) {
                wheel[i] = addWheel();
                if (centerLabel) {
                    TextView text = new TextView(context);
                    text.setText(label[i]);
                    wheels.addView(text);
                }
            }
        }
        Runnable days = new Runnable() {
            @Override
            public void run() {
                fill(DAY, wheel[DAY].getValue() + MIN[DAY]);
            }
        };
        if (wheel[DAY] != null) {
            for (int i : new int[]{YEAR, MONTH}) {
                if (wheel[i] != null) {
                    wheel[i].setOnChange(days);
                }
            }
        }
        setDate(date);
    }

    /** Sets the wheels to this date. */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (wheel[i] != null) {
                fill(i, get(this.date, i));
            }
        }
    }

    /** Fills wheel i with its values from MIN[i] up (the days of the month chosen for the day wheel) and shows value. */
    private void fill(int i, int value) {
        int max = i == DAY ? chosen().getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i];
        String[] labels = new String[max - MIN[i] + 1];
        for (int v = MIN[i]; v <= max; v++) {
            labels[v - MIN[i]] = centerLabel ? String.valueOf(v) : v + label[i];
        }
        wheel[i].setItems(labels, value - MIN[i], cyclic);
    }

    /** The start date with the wheels' values put in, the day kept within the month. */
    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        int day = wheel[DAY] != null ? wheel[DAY].getValue() + MIN[DAY] : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (i != DAY && wheel[i] != null) {
                c.set(FIELDS[i], wheel[i].getValue() + MIN[i] - (i == MONTH ? 1 : 0));
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private static int get(Calendar c, int i) {
        return c.get(FIELDS[i]) + (i == MONTH ? 1 : 0);
    }

    @Override
    protected void onSubmit(View v) {
        listener.onTimeSelect(chosen().getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "取消";
        private String submitText = "确定";
        private int contentSize;
        private int titleSize;
        private String title = "";
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private String[] label = {"", "", "", "", "", ""};
        private boolean centerLabel;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second have a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /** Text size of the wheels in sp (applied from Android 10 on). */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Title size in sp. */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /** Whether the wheels wrap around. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Units of year, month, day, hour, minute and second. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            label = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether the unit stands once beside its wheel (true) or after every value (false). */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
