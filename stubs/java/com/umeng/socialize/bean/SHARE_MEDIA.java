package com.umeng.socialize.bean;

/**
 * Plain stand-in for Umeng share (the WeChat share service can't run here): the platforms shared to.
 */
public enum SHARE_MEDIA {
    /** A WeChat friend or chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
