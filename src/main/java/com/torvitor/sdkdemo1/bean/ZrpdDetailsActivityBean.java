package com.torvitor.sdkdemo1.bean;

/**
 * One block of a phonics lesson: an optional header picture, then a picture, an audio or a video
 * as type says ("1" picture, "2" audio, "3" video).
 */
public class ZrpdDetailsActivityBean {
    /**
     * Compare type as a string: "1", "2" or "3". Any other value matches none of the three kinds.
     */
    String type;
    /**
     * Can be null or empty, because the header picture is optional.
     */
    String title_img_url;
    String img_url;
    String video_url;
    String video_img_url;
    String voice_title;
    String voice_url;
    String voice_img_url;
    /**
     * The audio's length as "mm:ss", measured by the app after loading; not sent by the server.
     */
    String mp3Time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle_img_url() {
        return title_img_url;
    }

    public void setTitle_img_url(String title_img_url) {
        this.title_img_url = title_img_url;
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

    public String getVideo_img_url() {
        return video_img_url;
    }

    public void setVideo_img_url(String video_img_url) {
        this.video_img_url = video_img_url;
    }

    public String getVoice_title() {
        return voice_title;
    }

    public void setVoice_title(String voice_title) {
        this.voice_title = voice_title;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_img_url() {
        return voice_img_url;
    }

    public void setVoice_img_url(String voice_img_url) {
        this.voice_img_url = voice_img_url;
    }

    public String getMp3Time() {
        return mp3Time;
    }

    /**
     * Null until the audio has been measured. A length of 205 seconds is stored as "03:25".
     */
    public void setMp3Time(String mp3Time) {
        this.mp3Time = mp3Time;
    }
}
