/*
 * Pairs a date-time slot string with a school id. JsonTeacherBean holds a list of these, and
 * schoolId reads 0 until it is set.
 */
package com.torvitor.sdkdemo1.bean;

public class DateTimeSlot {
    private String dateTimeSlot;
    private int schoolId;

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
    public int getSchoolId() {
        return schoolId;
    }

    public void setDateTimeSlot(String dateTimeSlot) {
        this.dateTimeSlot = dateTimeSlot;
    }
    public String getDateTimeSlot() {
        return dateTimeSlot;
    }
}
