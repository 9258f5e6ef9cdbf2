package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Replacement for Android-PickerView's TimePickerView (not served): wheels for the year (1900 to 2100),
 * month and day, each value followed by its unit, starting at setDate's date (now if not set). The day
 * wheel follows the year and month chosen. Confirming reports the date chosen.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    private static final int[] MIN = {1900, 1, 1};
    private static final int[] MAX = {2100, 12, 31};
    private static final int YEAR = 0, MONTH = 1, DAY = 2;

    private final OnTimeSelectListener listener;
    private final Wheel[] wheel = new Wheel[3];
    private final String[] label;
    private final boolean cyclic;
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
        for (int i = 0; i < 3; i++) {
            wheel[i] = addWheel();
        }
        Runnable days = new Runnable() {
            @Override
            public void run() {
                fill(DAY, wheel[DAY].getValue() + MIN[DAY]);
            }
        };
        wheel[YEAR].setOnChange(days);
        wheel[MONTH].setOnChange(days);
        setDate(date);
    }

    /** Sets the wheels to this date. */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        for (int i = 0; i < 3; i++) {
            fill(i, this.date.get(FIELDS[i]) + (i == MONTH ? 1 : 0));
        }
    }

    /** Fills wheel i with its values from MIN[i] up (the days of the month chosen for the day wheel) and shows value. */
    private void fill(int i, int value) {
        int max = i == DAY ? chosen().getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i];
        String[] labels = new String[max - MIN[i] + 1];
        for (int v = MIN[i]; v <= max; v++) {
            labels[v - MIN[i]] = v + label[i];
        }
        wheel[i].setItems(labels, value - MIN[i], cyclic);
    }

    /** The wheels' date, the day kept within the month. */
    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        int day = wheel[DAY].getValue() + MIN[DAY];
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, wheel[YEAR].getValue() + MIN[YEAR]);
        c.set(Calendar.MONTH, wheel[MONTH].getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    @Override
    protected void onSubmit(View v) {
        listener.onTimeSelect(chosen().getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int contentSize;
        private int titleSize;
        private String title = "";
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private String[] label = {"", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The wheels are year, month and day, the type the app asks for. */
        public Builder setType(boolean[] type) {
            // type is ignored here. In Android-PickerView it picks which of the six wheels (year
            // to second) show.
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

        /** Units of year, month and day (those of the hour, minute and second have no wheel). */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            label = new String[]{year, month, day};
            return this;
        }

        /** The unit follows every value, as the app asks (false). */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
