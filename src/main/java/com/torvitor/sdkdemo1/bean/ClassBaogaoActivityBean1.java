/*
 * Holds one record: an id, two URLs named british_url and american_url, two linked ids, and four
 * text sections of lesson feedback. The Chinese comments label those sections as lesson content,
 * special attention, corrections and hard errors. Every field is a String behind a plain getter
 * and setter with no checks, so any unset field reads as null.
 */
package com.torvitor.sdkdemo1.bean;

public class ClassBaogaoActivityBean1 {
    String id;
    String british_url;

    public String getAmerican_url() {
        return american_url;
    }

    public void setAmerican_url(String american_url) {
        this.american_url = american_url;
    }

    public String getClass_notes_v4_id() {
        return class_notes_v4_id;
    }

    public void setClass_notes_v4_id(String class_notes_v4_id) {
        this.class_notes_v4_id = class_notes_v4_id;
    }

    public String getMaterial_knowledge_id() {
        return material_knowledge_id;
    }

    public void setMaterial_knowledge_id(String material_knowledge_id) {
        this.material_knowledge_id = material_knowledge_id;
    }

    /**
     * These fields are declared after their accessors, which is legal Java; field order here has
     * no effect on behavior.
     */
    String american_url;
    String class_notes_v4_id;
    String material_knowledge_id;



    public String getBritish_url() {
        return british_url;
    }

    public void setBritish_url(String british_url) {
        this.british_url = british_url;
    }

    /**
     * All four sections default to null, and the setters store values unchanged, so an empty
     * string and null stay distinct.
     */
    String content;//讲课内容
    String special_attention;//特别注意
    String correct;//纠正
    String error;//硬性错误

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpecial_attention() {
        return special_attention;
    }

    public void setSpecial_attention(String special_attention) {
        this.special_attention = special_attention;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
