package com.torvitor.sdkdemo1.bean;

/**
 * One video of a video list: its cover, title, play URL and the length text shown on the card.
 */
public class VideoBean {
    /**
     * WaiJiaoKeChengActivityBean inherits every field here, so a change here changes that list's
     * parsing too.
     */
    String id;
    String name;
    String img_url;
    String video_url;
    /**
     * The video's length as display text, e.g. "03:25".
     */
    String long_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getLong_time() {
        return long_time;
    }

    public void setLong_time(String long_time) {
        this.long_time = long_time;
    }
}
