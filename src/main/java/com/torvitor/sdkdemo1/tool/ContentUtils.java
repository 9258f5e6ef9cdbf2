/*
 * Distinct integer tags from 100 to 108 for camera, album and scan actions, with camera and album
 * tags paired for slots one to three.
 */
package com.torvitor.sdkdemo1.tool;

public class ContentUtils {
    //拍照
    public static final int TAG_PHOTO=100;
    //拍照相册
    public static final int TAG_PHOTO_ALBUM=101;

    public static final int TAG_PHOTO_ONE=102;
    public static final int TAG_PHOTO_ONE_ALBUM=103;

    public static final int TAG_PHOTO_TWO=104;
    public static final int TAG_PHOTO_TWO_ALBUM=105;

    public static final int TAG_PHOTO_THREE=106;
    public static final int TAG_PHOTO_THREE_ALBUM=107;
    //扫码
    public static final int TAG_QRDHWC=108;
}
