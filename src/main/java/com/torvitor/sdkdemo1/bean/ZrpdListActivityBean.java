package com.torvitor.sdkdemo1.bean;

/**
 * One phonics lesson of a category's list (id, title, img): the same fields as a category (ZrpdActivityBean).
 */
public class ZrpdListActivityBean extends ZrpdActivityBean {
}
