/*
 * Builds the class service's request URLs by appending REST paths to HOST, which is read once from
 * the vc.url system property.
 */
package com.torvitor.sdkdemo1.video;

public class BuildVars {
    //课堂服务的地址：一个设置（系统属性 vc.url），默认是本机的后端替代
    public static String HOST = System.getProperty("vc.url", "http://127.0.0.1:8090/");

    //获取音视频链接
    public static String getFetchRoomInfoUrl(String classId) {
        return HOST + "api/v2/vc/talk_sdk/"+classId+"/entrance";
    }

    //获取回放地址
    public static String getPlaybackInfo(String classId) {
        return HOST + "api/v2/vc/class/"+classId+"/record";
    }

    //获取音视频链接包含用户id
    public static String getFetchRoomInfoUrl(String classId,String student_id) {
        return HOST + "api/v2/vc/talk_sdk/"+classId+"/entrance"+ "?" + "student_id=" + student_id;
    }

}
