package com.torvitor.sdkdemo1.bean;

/**
 * The course of a class record; the screens show its name.
 */
public class Course {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints only name, in quotes: an empty name shows as name='' and a null one as
        // name='null'.
        return "Course{" +
                "name='" + name + '\'' +
                '}';
    }
}
