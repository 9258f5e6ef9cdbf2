package com.torvitor.sdkdemo1.bean;

/**
 * One picture of the home screen's top banner; a tap opens redirect_url in the web screen with
 * name as its title.
 */
public class bannerHeadListBean {
    /**
     * MainOneFragmentGgBean inherits these three fields, so the popup ads parse the same way as
     * the top banner.
     */
    String name;
    String img_url;
    /**
     * Opened in the web screen as given. Can be null if the key is missing.
     */
    String redirect_url;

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

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
