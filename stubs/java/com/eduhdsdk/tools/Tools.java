package com.eduhdsdk.tools;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Plain stand-in for the TalkCloud classroom SDK (its live service can't run here): the progress
 * dialog RoomClient shows while a join is under way.
 */
public class Tools {
    private static ProgressDialog progressDialog;
    private static Activity dialogActivity;

    /** Shows the joining dialog over activity, replacing one still showing. */
    public static void ShowProgressDialog(Activity activity, String message) {
        HideProgressDialog();
        dialogActivity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Closes the joining dialog, if one is showing and its Activity is still there. */
    public static void HideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !dialogActivity.isDestroyed()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        dialogActivity = null;
    }
}
