package com.torvitor.sdkdemo1.bean;

/**
 * One card of the home screen's bottom strip. type picks the list it opens with its id and name:
 * "1" videos, "2" selected children's songs, "3" social videos.
 */
public class bannerFootListBean {
    /**
     * Passed on with name to the list that type picks.
     */
    String id;
    String name;
    /**
     * Compared as a string. A value other than "1", "2" or "3" opens none of the three lists.
     */
    String type;
    String img_url;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
