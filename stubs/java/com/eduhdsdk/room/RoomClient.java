package com.eduhdsdk.room;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the TalkCloud classroom SDK (its live service can't run here): checks what a
 * join is given and answers through the registered callbacks on the main thread, with no classroom
 * and no networking behind it. While a join is under way the SDK's progress dialog shows (the app
 * closes it with Tools.HideProgressDialog when the answer arrives); a new join replaces an answer
 * not yet given.
 *
 * Answers: 0 joined (then MeetingNotify.onClassBegin for a live room), 101 no usable server (host,
 * port), 3001 no room (serial, or a recording without one), 4109 no user role or nickname, 4008 the
 * room's password is missing.
 */
public class RoomClient {
    private static RoomClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingNotify meetingNotify;
    private JoinmeetingCallBack joinmeetingCallBack;
    private Runnable pendingAnswer;
    private Map<String, Object> lastJoinParams;
    private String lastPlayBackUrl;
    private int joinCount;

    public static synchronized RoomClient getInstance() {
        if (instance == null) {
            instance = new RoomClient();
        }
        return instance;
    }

    /** Keeps the listeners that receive the answers of later joins. */
    public void regiestInterface(MeetingNotify meetingNotify, JoinmeetingCallBack joinmeetingCallBack) {
        this.meetingNotify = meetingNotify;
        this.joinmeetingCallBack = joinmeetingCallBack;
    }

    /**
     * Joins the live room params describe: "host", "port", "serial" (room id), "nickname",
     * "password" and the role "userrole" (or "user_type"); "userid" and "clientType" are optional.
     */
    public void joinRoom(Activity activity, Map<String, Object> params) {
        lastJoinParams = new HashMap<>(params);
        joinCount++;
        answer(activity, checkJoinParams(params), true);
    }

    /**
     * Opens a recorded class: an http(s) address, or the query of a yhctalkroom link
     * ("host=...&serial=..."), which needs a host and a room.
     */
    public void joinPlayBackRoom(Activity activity, String url) {
        lastPlayBackUrl = url;
        answer(activity, checkPlayBackUrl(url), false);
    }

    /** A copy of the parameters of the last joinRoom, or null before any. */
    public Map<String, Object> getLastJoinParams() {
        return lastJoinParams;
    }

    /** How many times joinRoom has been called. */
    public int getJoinCount() {
        return joinCount;
    }

    /** What the last joinPlayBackRoom was given, or null before any. */
    public String getLastPlayBackUrl() {
        return lastPlayBackUrl;
    }

    private int checkJoinParams(Map<String, Object> params) {
        if (TextUtils.isEmpty(text(params.get("host"))) || !isPort(text(params.get("port")))) {
            return 101;
        }
        if (TextUtils.isEmpty(text(params.get("serial")))) {
            return 3001;
        }
        Object role = params.containsKey("userrole") ? params.get("userrole") : params.get("user_type");
        if (!isNumber(text(role)) || TextUtils.isEmpty(text(params.get("nickname")))) {
            return 4109;
        }
        if (TextUtils.isEmpty(text(params.get("password")))) {
            return 4008;
        }
        return 0;
    }

    private int checkPlayBackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 3001;
        }
        if (url.contains("://")) {
            Uri uri = Uri.parse(url);
            boolean web = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
            return web && !TextUtils.isEmpty(uri.getHost()) ? 0 : 101;
        }
        Uri query = Uri.parse("?" + url);
        if (TextUtils.isEmpty(query.getQueryParameter("host"))) {
            return 101;
        }
        if (TextUtils.isEmpty(query.getQueryParameter("serial"))) {
            return 3001;
        }
        return 0;
    }

    /** Shows the joining dialog and answers on the main thread, through the listeners kept then. */
    private void answer(Activity activity, final int code, final boolean liveRoom) {
        if (pendingAnswer != null) {
            handler.removeCallbacks(pendingAnswer);
        }
        Tools.ShowProgressDialog(activity, "Joining...");
        pendingAnswer = new Runnable() {
            @Override
            public void run() {
                pendingAnswer = null;
                if (joinmeetingCallBack != null) {
                    joinmeetingCallBack.callBack(code);
                } else {
                    Tools.HideProgressDialog();
                }
                if (code == 0 && liveRoom && meetingNotify != null) {
                    meetingNotify.onClassBegin();
                }
            }
        };
        handler.post(pendingAnswer);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    private static boolean isNumber(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isPort(String value) {
        if (!isNumber(value)) {
            return false;
        }
        int port = Integer.parseInt(value);
        return port > 0 && port <= 65535;
    }
}
