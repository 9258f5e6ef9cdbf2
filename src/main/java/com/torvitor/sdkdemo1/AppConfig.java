package com.torvitor.sdkdemo1;

/**
 * Where the school's backend is. A setting: the system property "app.url" points it elsewhere; by default
 * it is the backend replacement on this machine (stubs/server).
 */
public class AppConfig {
    /**
     * Read once, when the class loads. The value must end with "/", because paths like
     * "app/classes/getClassNote" are appended to it directly.
     */
    public static String URL = System.getProperty("app.url", "http://127.0.0.1:8090/");
}
