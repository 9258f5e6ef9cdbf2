/*
 * Groups a teacher with that teacher's date-time slots and two counts, count and monopolyCount.
 * Both counts default to 0, and the list and teacher default to null until their setters run. The
 * setter keeps the given list by reference, so later changes to that list show through the getter.
 */
package com.torvitor.sdkdemo1.bean;

import java.util.List;

public class JsonTeacherBean {
    private int count;
    private int monopolyCount;
    private List<DateTimeSlot> dateTimeSlot;
    private TeacherBean teacher;

    public void setCount(int count) {
        this.count = count;
    }
    public int getCount() {
        return count;
    }

    public void setMonopolyCount(int monopolyCount) {
        this.monopolyCount = monopolyCount;
    }
    public int getMonopolyCount() {
        return monopolyCount;
    }

    public void setDateTimeSlot(List<DateTimeSlot> dateTimeSlot) {
        this.dateTimeSlot = dateTimeSlot;
    }
    public List<DateTimeSlot> getDateTimeSlot() {
        return dateTimeSlot;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }
    public TeacherBean getTeacher() {
        return teacher;
    }

}
