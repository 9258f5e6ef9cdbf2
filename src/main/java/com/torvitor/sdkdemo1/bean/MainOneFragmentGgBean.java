package com.torvitor.sdkdemo1.bean;

/**
 * One picture of the home screen's popup ad carousel: like a top banner picture, an image (a GIF
 * too) that opens redirect_url in the web screen with name as its title.
 */
public class MainOneFragmentGgBean extends bannerHeadListBean {
}
