package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

/**
 * Replacement for NCalendar (not served): told of the calendar's selected date whenever it changes.
 */
public interface OnCalendarChangedListener {
    /**
     * @param year      year of the month shown
     * @param month     month shown, 1 to 12
     * @param localDate the selected date, inside the month shown
     */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
}
