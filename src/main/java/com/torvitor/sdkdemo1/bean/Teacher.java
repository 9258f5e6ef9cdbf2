/*
 * Holds a teacher's profile as private int and String fields: identity and location strings,
 * gender, school id, teacher type, a self-introduction, video file and avatar strings, and
 * dailyRi. Each field sits behind a plain getter and setter that store and return values
 * unchanged, with no validation. The int fields read 0 and the String fields null until they are
 * set, so a stored 0 cannot be told apart from an unset one.
 */
package com.torvitor.sdkdemo1.bean;

public class Teacher {
    private int id;
    private String nickname;
    private String country;
    private String nationality;
    /**
     * gender and teacherType are kept as raw ints, and nothing in this class maps them to
     * meanings.
     */
    private int gender;
    private int schoolId;
    private String number;
    private int teacherType;
    private String selfIntro;
    private String videoFile;
    private String avatar;
    private int dailyRi;

    public void setSelfIntro(String selfIntro) {
        this.selfIntro = selfIntro;
    }
    public String getSelfIntro() {
        return selfIntro;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getGender() {
        return gender;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }
    public String getVideoFile() {
        return videoFile;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    public String getNumber() {
        return number;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
    public int getSchoolId() {
        return schoolId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getAvatar() {
        return avatar;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    public String getCountry() {
        return country;
    }

    public void setDailyRi(int dailyRi) {
        this.dailyRi = dailyRi;
    }
    public int getDailyRi() {
        return dailyRi;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
    public String getNationality() {
        return nationality;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNickname() {
        return nickname;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }
    public int getTeacherType() {
        return teacherType;
    }

}
