package com.torvitor.sdkdemo1.bean;

/**
 * One lesson of a phonics category; a tap opens its details by id (passed on as a String extra).
 */
public class ZrpdListActivityBean {
    String id;
    String title;
    String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
