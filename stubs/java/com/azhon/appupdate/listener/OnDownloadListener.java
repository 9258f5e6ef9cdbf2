package com.azhon.appupdate.listener;

import java.io.File;

/** Replacement for appupdate's listener (not served): the course of the APK download. */
public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
