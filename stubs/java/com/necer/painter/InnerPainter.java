package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for NCalendar (not served): the calendar's own painter. Draws the day number, a filled circle
 * behind the selected day, today's number in the accent colour, and a small dot under the days of the point
 * list.
 */
public class InnerPainter implements CalendarPainter {
    private static final int ACCENT = Color.parseColor("#00A065");
    private static final int TEXT = Color.parseColor("#333333");

    private final View calendar;
    private final Set<String> points = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public InnerPainter(View calendar) {
        this.calendar = calendar;
        density = calendar.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * calendar.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Marks the given days ("yyyy-MM-dd") with a dot, in place of those marked before. */
    public void setPointList(List<String> list) {
        points.clear();
        points.addAll(list);
        calendar.invalidate();
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean selected) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        if (selected) {
            paint.setColor(ACCENT);
            canvas.drawCircle(cx, cy, Math.min(rect.width(), rect.height()) * 0.4f, paint);
        }
        paint.setColor(selected ? Color.WHITE : date.equals(new LocalDate()) ? ACCENT : TEXT);
        float baseline = cy - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, baseline, paint);
        if (points.contains(date.toString())) {
            paint.setColor(selected ? Color.WHITE : ACCENT);
            canvas.drawCircle(cx, baseline + paint.descent() + 2 * density, 2 * density, paint);
        }
    }
}
