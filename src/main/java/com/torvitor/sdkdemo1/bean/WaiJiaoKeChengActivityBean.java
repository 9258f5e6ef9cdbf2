package com.torvitor.sdkdemo1.bean;

/**
 * One video of the foreign teachers' course list; the same fields as any other video of the app.
 */
public class WaiJiaoKeChengActivityBean extends VideoBean {
}
