package com.torvitor.sdkdemo1.bean;

import java.io.Serializable;

/**
 * One bought course package (an order) of the course list; Serializable, as the booking screens
 * get it in the Intent extra "bean". All fields are strings as the server sends them; duration is
 * the length of one lesson in minutes.
 */
public class MainTwoFragmentBean implements Serializable {
    /**
     * Every field must stay Serializable (Strings are). A field of a non-serializable type would
     * make putting the bean in the "bean" extra fail.
     */
    String id;//订单id
    String course_id;
    String order_number;
    String name;
    /**
     * total_lesson, complete and unComplete are strings too and need the same parsing before any
     * arithmetic.
     */
    String total_lesson;
    /**
     * A numeric string, e.g. "25" for 25-minute lessons. Integer.parseInt throws on null or "", so
     * check before doing arithmetic.
     */
    String duration;//每课时分钟数
    /**
     * Kept as the server's text. It is shown as is, not parsed as a date here.
     */
    String expires_end;
    String complete;
    String unComplete;
    /**
     * "1" while the package can be used; anything else shows it as expired.
     */
    String show_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_lesson() {
        return total_lesson;
    }

    public void setTotal_lesson(String total_lesson) {
        this.total_lesson = total_lesson;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExpires_end() {
        return expires_end;
    }

    public void setExpires_end(String expires_end) {
        this.expires_end = expires_end;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getUnComplete() {
        return unComplete;
    }

    public void setUnComplete(String unComplete) {
        this.unComplete = unComplete;
    }

    public String getShow_status() {
        return show_status;
    }

    public void setShow_status(String show_status) {
        this.show_status = show_status;
    }

    @Override
    public String toString() {
        return "MainTwoFragmentBean{" +
                "id='" + id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", order_number='" + order_number + '\'' +
                ", name='" + name + '\'' +
                ", total_lesson='" + total_lesson + '\'' +
                ", duration='" + duration + '\'' +
                ", expires_end='" + expires_end + '\'' +
                ", complete='" + complete + '\'' +
                ", unComplete='" + unComplete + '\'' +
                ", show_status='" + show_status + '\'' +
                '}';
    }
}
