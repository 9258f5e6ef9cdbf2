package com.eduhdsdk.interfaces;

/**
 * Plain stand-in for the TalkCloud classroom SDK (its live service can't run here): what happens in
 * the room after joining.
 */
public interface MeetingNotify {
    /** Put out of the room; reason is RoomVariable.Kickout_Repeat or Kickout_ChairmanKickout. */
    void onKickOut(int reason);

    /** 1: the camera could not be opened, 2: no audio permission. */
    void onWarning(int result);

    void onClassBegin();

    void onClassDismiss();
}
