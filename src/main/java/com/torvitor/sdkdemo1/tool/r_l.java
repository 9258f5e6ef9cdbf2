package com.torvitor.sdkdemo1.tool;

/**
 * The shared static helpers under the name some screens use; they stand in CommonUtils.
 */
public class r_l extends CommonUtils {
}
