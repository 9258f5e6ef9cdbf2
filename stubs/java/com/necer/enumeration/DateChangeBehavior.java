package com.necer.enumeration;

/**
 * Replacement for NCalendar (not served): why the calendar reports a date to its listener.
 */
public enum DateChangeBehavior {
    /** The user tapped a day. */
    CLICK,
    /** The calendar moved to the previous or next month. */
    PAGE,
    /** The app asked for a date (jumpDate, toToday). */
    API
}
