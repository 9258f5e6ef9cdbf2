package com.torvitor.sdkdemo1.bean;

/**
 * The student of a class record. No screen reads its fields, so the server's "student" object is
 * taken but nothing of it is kept.
 */
public class Student {

    @Override
    public String toString() {
        // Always prints empty braces, because the class keeps no fields.
        return "Student{}";
    }
}
