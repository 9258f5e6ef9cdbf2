package com.eduhdsdk.interfaces;

/**
 * Plain stand-in for the TalkCloud classroom SDK (its live service can't run here): the answer to a
 * join, 0 on success or an error code (see RoomClient).
 */
public interface JoinmeetingCallBack {
    void callBack(int code);
}
