/*
 * Wraps the list of StudentClassList entries for a day. toString prints the list, which calls each
 * entry's own toString.
 */
package com.torvitor.sdkdemo1.bean;

import java.util.List;

public class current_day_classesBean {

    /**
     * This is null until set, and the getter returns the stored list itself, not a copy.
     */
    List<StudentClassList> class_list;

    public List<StudentClassList> getClass_list() {
        return class_list;
    }


    public void setClass_list(List<StudentClassList> class_list) {
        this.class_list = class_list;
    }

    @Override
    public String toString() {
        return "current_day_classesBean{" +
                "class_list=" + class_list +
                '}';
    }
}
