package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

/**
 * Replacement for NCalendar (not served): what every calendar has, a selected date (today at first), the
 * painter that draws the days and the listener told of each change of the date. Setting the listener does
 * not report the current date; clicks, page moves, jumpDate and toToday do.
 */
public abstract class BaseCalendar extends View {
    private final CalendarPainter painter;
    private OnCalendarChangedListener listener;
    protected LocalDate selectedDate = new LocalDate();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        painter = new InnerPainter(this);
    }

    public CalendarPainter getCalendarPainter() {
        return painter;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the previous page and selects its date matching the selected one. */
    public abstract void toLastPager();

    /** Shows the next page and selects its date matching the selected one. */
    public abstract void toNextPager();

    /** Selects the date given as "yyyy-MM-dd" and shows its page. */
    public void jumpDate(String date) {
        select(LocalDate.parse(date), DateChangeBehavior.API);
    }

    public void toToday() {
        select(new LocalDate(), DateChangeBehavior.API);
    }

    /** Makes date the selected one, redraws and reports it. */
    protected void select(LocalDate date, DateChangeBehavior behavior) {
        selectedDate = date;
        invalidate();
        if (listener != null) {
            listener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date, behavior);
        }
    }
}
