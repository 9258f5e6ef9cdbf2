package com.eduhdsdk.room;

/**
 * Plain stand-in for the TalkCloud classroom SDK (its live service can't run here): the reasons given
 * to MeetingNotify.onKickOut.
 */
public class RoomVariable {
    /** The same user joined the room from another device. */
    public static final int Kickout_Repeat = 1;
    /** The teacher put the user out of the room. */
    public static final int Kickout_ChairmanKickout = 2;
}
