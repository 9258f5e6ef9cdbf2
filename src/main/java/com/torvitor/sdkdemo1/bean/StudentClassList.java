/*
 * Holds one class booking: ids, create, start and end times as strings, class type, attendance,
 * price and status, plus nested Student, TeacherBean and Course objects. It also carries four
 * extra fields, sfxz, sjzTag, sjd and class_start_end, which start as false, true, empty and null.
 * Every accessor stores or returns its value unchanged. toString covers the booking fields and
 * sfxz, but leaves out sjzTag, sjd and class_start_end.
 */
package com.torvitor.sdkdemo1.bean;

public class StudentClassList {
 /**
  * id is a long while order_id is an int, so an order id above 2,147,483,647 cannot be held.
  */
 private long id;
 private String create_time;
 private int class_type;
 private int order_id;
 private String start_time;
 private String end_time;
 private int attendance;
 private int price;
 private int status;
 private Student student;
 private String classroom;
 private TeacherBean teacher;
 private Course course;

    /**
     * Because sfxz, sjzTag and sjd have initializers, a fresh object reads false, true and "" for
     * them rather than the Java defaults.
     */
    boolean sfxz=false;

    boolean sjzTag=true;

    String sjd="";
    String  class_start_end;//时间段字符串

    public String getClass_start_end() {
        return class_start_end;
    }

    public void setClass_start_end(String class_start_end) {
        this.class_start_end = class_start_end;
    }

    public String getSjd() {
        return sjd;
    }

    public void setSjd(String sjd) {
        this.sjd = sjd;
    }

    public boolean isSjzTag() {
        return sjzTag;
    }

    public void setSjzTag(boolean sjzTag) {
        this.sjzTag = sjzTag;
    }

    public boolean isSfxz() {
        return sfxz;
    }

    public void setSfxz(boolean sfxz) {
        this.sfxz = sfxz;
    }

    public void setId(long id) {
  this.id = id;
 }
 public long getId() {
  return id;
 }

 public void setCreate_time(String create_time) {
  this.create_time = create_time;
 }
 public String getCreate_time() {
  return create_time;
 }

 public void setClass_type(int class_type) {
  this.class_type = class_type;
 }
 public int getClass_type() {
  return class_type;
 }

 public void setOrder_id(int order_id) {
  this.order_id = order_id;
 }
 public int getOrder_id() {
  return order_id;
 }

 public void setStart_time(String start_time) {
  this.start_time = start_time;
 }
 public String getStart_time() {
  return start_time;
 }

 public void setEnd_time(String end_time) {
  this.end_time = end_time;
 }
 public String getEnd_time() {
  return end_time;
 }

 public void setAttendance(int attendance) {
  this.attendance = attendance;
 }
 public int getAttendance() {
  return attendance;
 }

 public void setPrice(int price) {
  this.price = price;
 }
 public int getPrice() {
  return price;
 }

 public void setStatus(int status) {
  this.status = status;
 }
 public int getStatus() {
  return status;
 }

 public void setStudent(Student student) {
  this.student = student;
 }
 public Student getStudent() {
  return student;
 }

 public void setClassroom(String classroom) {
  this.classroom = classroom;
 }
 public String getClassroom() {
  return classroom;
 }

 public void setTeacher(TeacherBean teacher) {
  this.teacher = teacher;
 }
 public TeacherBean getTeacher() {
  return teacher;
 }

 public void setCourse(Course course) {
  this.course = course;
 }
 public Course getCourse() {
  return course;
 }

    /**
     * This uses string concatenation, so null fields print as "null" and nested objects print
     * through their own toString. current_day_classesBean.toString reaches this method for each
     * entry in its list.
     */
    @Override
    public String toString() {
        return "StudentClassList{" +
                "id=" + id +
                ", create_time='" + create_time + '\'' +
                ", class_type=" + class_type +
                ", order_id=" + order_id +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", attendance=" + attendance +
                ", price=" + price +
                ", status=" + status +
                ", student=" + student +
                ", classroom='" + classroom + '\'' +
                ", teacher=" + teacher +
                ", course=" + course +
                  ", sfxz=" + sfxz +
                '}';
    }
}
