package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

/**
 * Replacement for NCalendar (not served): draws one day cell of the calendar.
 */
public interface CalendarPainter {
    /**
     * One method here. NCalendar's painter has separate ones for today, the current month and
     * other months.
     */
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean selected);
}
