package com.azhon.appupdate.listener;

/** Replacement for appupdate's listener (not served): a button of the update dialog was tapped. */
public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
