package com.torvitor.sdkdemo1.bean;

/**
 * A teacher as the class and teacher lists send one: id, names, avatar and introduction video.
 * The id is a String, as the screens pass it on in String extras.
 */
public class TeacherBean {
    String id;
    String nickname;
    String name;
    /**
     * An empty string when the teacher has no avatar (the default picture is shown then).
     */
    String avatar;
    /**
     * The introduction video's address as sent. It can be empty like avatar, so check it before
     * handing it to a player.
     */
    String video_file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Test with TextUtils.isEmpty rather than a null check alone. "No avatar" arrives as "", and a
     * missing key still gives null.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    @Override
    public String toString() {
        return "TeacherBean{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", video_file='" + video_file + '\'' +
                '}';
    }
}
