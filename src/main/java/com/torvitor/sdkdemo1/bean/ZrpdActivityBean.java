package com.torvitor.sdkdemo1.bean;

/**
 * One category of the phonics (自然拼读) list; a tap opens its lessons by id.
 */
public class ZrpdActivityBean {
    /**
     * ZrpdListActivityBean inherits these fields, so a change here also changes the lesson list.
     * The id stays a string as it is passed on.
     */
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
