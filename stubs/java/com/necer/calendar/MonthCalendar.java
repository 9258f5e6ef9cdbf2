package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

/**
 * Replacement for NCalendar's MonthCalendar (not served): the month of the selected date as a grid of 7
 * columns (Sunday first, no weekday header) and 6 rows, only that month's days drawn. Tapping a day selects
 * it; a page move keeps the day of month (the last day when the month is shorter).
 */
public class MonthCalendar extends BaseCalendar {
    private static final int ROWS = 6;
    private final RectF cell = new RectF();

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (ROWS * 48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    public void toLastPager() {
        select(selectedDate.minusMonths(1), DateChangeBehavior.PAGE);
    }

    @Override
    public void toNextPager() {
        select(selectedDate.plusMonths(1), DateChangeBehavior.PAGE);
    }

    /** Grid index of the month's first day: 0 for Sunday to 6 for Saturday. */
    private int firstColumn() {
        return selectedDate.withDayOfMonth(1).getDayOfWeek() % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 7f;
        float h = getHeight() / (float) ROWS;
        int first = firstColumn();
        int days = selectedDate.dayOfMonth().getMaximumValue();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            cell.set(index % 7 * w, index / 7 * h, (index % 7 + 1) * w, (index / 7 + 1) * h);
            getCalendarPainter().onDrawDay(canvas, cell, selectedDate.withDayOfMonth(day), day == selectedDate.getDayOfMonth());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here, and there is no swipe between months as in NCalendar's
        // pager. Pages change only through toLastPager and toNextPager.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * ROWS / getHeight());
            int day = row * 7 + column - firstColumn() + 1;
            if (column >= 0 && column < 7 && day >= 1 && day <= selectedDate.dayOfMonth().getMaximumValue()) {
                select(selectedDate.withDayOfMonth(day), DateChangeBehavior.CLICK);
            }
            performClick();
        }
        return true;
    }
}
