/*
 * Gets a classroom's connection details from the class service and joins the live room through
 * RoomClient, falling back to recorded playback when the live lookup fails. An enter call clears
 * the shared parameter map and puts the user's role in it. A fetch method then sends a GET with
 * the token as Authorization header, and its response adds host, port, room serial, password and
 * client type before enterRoom hands the map to RoomClient.joinRoom. On an unsuccessful reply,
 * missing data or a request error, requestPlaybackUrl fetches recording links and plays one.
 * RoomClient reports back through callBack and the MeetingNotify methods, which show toasts or
 * dialogs and can rejoin with a typed password.
 */
package com.torvitor.sdkdemo1.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.eduhdsdk.room.RoomClient;
import com.eduhdsdk.room.RoomVariable;
import com.eduhdsdk.tools.Tools;
import com.torvitor.sdkdemo1.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Before each join it passes itself to RoomClient as both the join-result callback and the meeting
 * notifier, and one instance serves the single Activity given to its constructor.
 */
public class VCHelper implements JoinmeetingCallBack, MeetingNotify {


    @Nullable
    private Activity getActivityIfAvailable() {
        // Returns null once the Activity is gone, finishing or destroyed, so each UI step that
        // uses this stops instead of showing dialogs or toasts on a dead window.
        final Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return null;
        return activity;
    }

    /**
     * Join parameters shared across the whole flow: enter methods reset it and set the role, fetch
     * responses add connection fields, enterRoom passes it to joinRoom, and the password dialog
     * rewrites password in it before rejoining. A second enter call made before the first response
     * arrives clears what the first one set.
     */
    private Map<String, Object> map = new HashMap<>();

    private void resetParamBuilder() {
        map.clear();
    }

    /** One request queue for every helper, so each request doesn't start its own dispatcher threads. */
    private static RequestQueue sRequestQueue;

    /**
     * Created lazily from the application context so the shared static queue does not hold on to
     * the first Activity that asks for it.
     */
    private static RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    //课程id进入课堂
    public void enterClassroomByClassId(String classId, String token, int userrole) {
        // Clearing first keeps keys from an earlier attempt, such as a password typed into the
        // prompt, out of this join.
        resetParamBuilder();
        //身份
        map.put("userrole", userrole);
        fetchRoomInfo(classId, token);
    }

    //课程id进入课堂
    public void enterClassroomByClassId2(String classId, String student_id, String token, int userrole) {
        resetParamBuilder();
        //身份
        map.put("userrole", userrole);
        fetchRoomInfo2(classId, student_id, token);
    }

    //新的课程id进入课堂
    public void enterClassroomByClassId3(String classId, String student_id, String token, int usertype) {
        // Stores the role under user_type instead of userrole, then uses the same student-specific
        // lookup as enterClassroomByClassId2.
        resetParamBuilder();
        //身份
        map.put("user_type", usertype);
        fetchRoomInfo2(classId, student_id, token);
    }

    //新的课程id进入课堂，host、port、room_id、password、nickname 由调用方直接给出
    public void enterClassroomByClassId4(String classId, String student_id, String token, int userType,
                                         String host, String port, String room_id, String uid, String password, String nickname) {
        // The connection values come from the caller; the lookup request only has to succeed for
        // them to be used.
        resetParamBuilder();
        //身份
        map.put("user_type", userType);
        map.put("userrole",  "4");
        fetchRoomInfo3(classId, student_id, token, host, port, room_id, uid, password, nickname);
    }

    public void playbackByUrl(String url) {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        String paramString = url;
        if (url.startsWith("yhctalkroom")) {
            int index = url.indexOf("?");
            paramString = url.substring(index + 1);
        }
        // Registration comes right before the join so playback results also arrive in callBack and
        // the notifier methods.
        RoomClient.getInstance().regiestInterface(this, this);
        RoomClient.getInstance().joinPlayBackRoom(activity, paramString);
    }

    //获取房间信息，失败时尝试进入回放
    private void fetchRoomInfo(final String classId, final String token) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        // onResponse dismisses this dialog first; on a network error the flow goes straight to
        // requestPlaybackUrl, whose own handlers dismiss the same reused dialog.
        showLoading();
        RequestQueue requestQueue = getRequestQueue(activity);
        String url = BuildVars.getFetchRoomInfoUrl(classId);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoading();
                // Looked up again because the response is delivered later on the main thread, by
                // which time the Activity may have finished.
                Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                // Missing fields fall back to success=false, an empty msg and code -1, so a reply
                // without success counts as a failure.
                boolean succss = response.optBoolean("success", false);
                String msg = response.optString("msg", "");
                int code = response.optInt("code", -1);
                if (!succss) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    // A failed live lookup is followed by a try at the recording list with the
                    // same class id and token.
                    requestPlaybackUrl(classId, token);
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    requestPlaybackUrl(classId, token);
                    return;
                }
                // optString yields an empty string for any missing field, and those empty values
                // go into the map as they are.
                String serverhost = data.optString("host");
                String serverPort = data.optString("port");
                String roomid = data.optString("room_id");
                String uid = data.optString("uid");
                String password = data.optString("password");
                String nickname = data.optString("nickname");
                map.put("host", serverhost);
                map.put("port", serverPort);
                map.put("serial", roomid);
                map.put("nickname", nickname);
                map.put("password", password);
                map.put("userid", uid);
                map.put("clientType", "2");
                enterRoom();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast here; the failure only shows up through the playback attempt's own
                // messages.
                error.printStackTrace();
                requestPlaybackUrl(classId, token);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token goes in first and the base request's headers are merged after it, so
                // an Authorization header returned by the base request would replace it.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.putAll(super.getHeaders());
                return headers;
            }
        };
        requestQueue.add(request);
    }


    //按学生id获取房间信息，失败时尝试进入回放
    private void fetchRoomInfo2(final String classId, final String student_id, final String token) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        showLoading();
        RequestQueue requestQueue = getRequestQueue(activity);
        // Same flow as fetchRoomInfo, but the lookup URL carries student_id as a query parameter.
        String url = BuildVars.getFetchRoomInfoUrl(classId, student_id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoading();
                Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                boolean succss = response.optBoolean("success", false);
                String msg = response.optString("msg", "");
                int code = response.optInt("code", -1);
                if (!succss) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    requestPlaybackUrl(classId, token);
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    requestPlaybackUrl(classId, token);
                    return;
                }
                String serverhost = data.optString("host");
                String serverPort = data.optString("port");
                String roomid = data.optString("room_id");
                String uid = data.optString("uid");
                String password = data.optString("password");
                String nickname = data.optString("nickname");
                map.put("host", serverhost);
                map.put("port", serverPort);
                map.put("serial", roomid);
                map.put("nickname", nickname);
                map.put("password", password);
                map.put("userid", uid);
                map.put("clientType", "2");
                enterRoom();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                requestPlaybackUrl(classId, token);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.putAll(super.getHeaders());
                return headers;
            }
        };
        requestQueue.add(request);
    }

    //校验房间信息请求成功后，用传入的 host、port、room_id、password、nickname 进入房间
    private void fetchRoomInfo3(final String classId, final String student_id, final String token, final String host, final String port,
                                final String room_id, final String uid, final String password, final String nickname) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        showLoading();
        RequestQueue requestQueue = getRequestQueue(activity);
        // The reply is only checked for success and a data object; its contents are not read, and
        // the caller's connection values are used instead.
        String url = BuildVars.getFetchRoomInfoUrl(classId, student_id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoading();
                Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                boolean succss = response.optBoolean("success", false);
                String msg = response.optString("msg", "");
                int code = response.optInt("code", -1);
                if (!succss) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    requestPlaybackUrl(classId, token);
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    requestPlaybackUrl(classId, token);
                    return;
                }

                map.put("host", host);
                map.put("port", port);
                map.put("serial", room_id);
                map.put("nickname", nickname);
                map.put("password", password);
                map.put("clientType", "2");
                enterRoom();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                requestPlaybackUrl(classId, token);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.putAll(super.getHeaders());
                return headers;
            }
        };
        requestQueue.add(request);
    }

    private void requestPlaybackUrl(String classId, String token) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        // Every live-lookup failure path lands here, so the user sees this toast after any earlier
        // failure message.
        ToastUtils.showToast(activity, "尝试进入回放");
        showLoading();
        RequestQueue requestQueue = getRequestQueue(activity);
        String url = BuildVars.getPlaybackInfo(classId);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissLoading();
                final Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                boolean succss = response.optBoolean("success", false);
                String msg = response.optString("msg", "");
                int code = response.optInt("code", -1);
                if (!succss) {
                    ToastUtils.showToast(activity, "请求失败 " + msg + " " + code);
                    return;
                }
                // data is read as an array of playback links, one entry per recording.
                final JSONArray data = response.optJSONArray("data");
                if (data == null || data.length() == 0) {
                    ToastUtils.showToast(activity, "该节课没有录像 " + msg + " " + code);
                    return;
                }
                // A single recording plays at once; with more, the user picks from a list.
                if (data.length() == 1) {
                    String url = data.optString(0);
                    playbackByUrl(url);
                } else {
                    String[] items = new String[data.length()];
                    for (int index = 0; index < data.length(); ++index) {
                        items[index] = "录像" + (index + 1);
                    }
                    new AlertDialog.Builder(activity).setTitle("选择需要播放的录像").setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The tapped position indexes the array directly: with three links
                            // labelled 录像1 to 录像3, choosing the second gives i=1 and plays the
                            // second link.
                            String url = data.optString(i);
                            playbackByUrl(url);
                        }
                    }).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the live lookup, a failure here ends the flow with a toast showing the
                // Volley error text.
                dismissLoading();
                error.printStackTrace();
                Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                ToastUtils.showToast(activity, "请求失败 " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                headers.putAll(super.getHeaders());
                return headers;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Registers this helper before joining so the join result reaches callBack and later room
     * events reach the MeetingNotify methods.
     */
    private void enterRoom() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        RoomClient.getInstance().regiestInterface(this, this);
        RoomClient.getInstance().joinRoom(activity, map);
    }


    private WeakReference<Activity> mActivityWeakReference;
    private ProgressDialog progressDialog;

    public VCHelper(Activity activity) {
        // Held weakly so pending request callbacks, which reference this helper, do not keep a
        // finished Activity in memory.
        this.mActivityWeakReference = new WeakReference<>(activity);
    }


    @Override
    public void callBack(int joinroom) {
        Tools.HideProgressDialog();
        // 0 and 100 show nothing; 4008, 4110 and 4012 open the password prompt, with 4012 reusing
        // the 4110 title; each other listed code shows its own message, and any unlisted code
        // shows the WaitingForNetwork text.
        if (joinroom == 0 || joinroom == 100) {
            //无需提示
        } else if (joinroom == 101) {
            // Code 101 is shown with the checkmeeting_error_5005 string.
            errorTipDialog(R.string.checkmeeting_error_5005);
        } else if (joinroom == 4008) {
            inputMeetingPassward(R.string.checkmeeting_error_4008);
        } else if (joinroom == 4110) {
            inputMeetingPassward(R.string.checkmeeting_error_4110);
        } else if (joinroom == 4007) {
            errorTipDialog(R.string.checkmeeting_error_4007);
        } else if (joinroom == 3001) {
            errorTipDialog(R.string.checkmeeting_error_3001);
        } else if (joinroom == 3002) {
            errorTipDialog(R.string.checkmeeting_error_3002);
        } else if (joinroom == 3003) {
            errorTipDialog(R.string.checkmeeting_error_3003);
        } else if (joinroom == 4109) {
            errorTipDialog(R.string.checkmeeting_error_4109);
        } else if (joinroom == 4103) {
            errorTipDialog(R.string.checkmeeting_error_4103);
        } else if (joinroom == 4012) {
            inputMeetingPassward(R.string.checkmeeting_error_4110);
        } else {
            errorTipDialog(R.string.WaitingForNetwork);
        }
        // Closes the loading dialog whichever code arrived.
        dismissLoading();
    }

    private void showLoading() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        // One ProgressDialog is created with the first live Activity and reused for every later
        // request, with its message set again each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    private void dismissLoading() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onKickOut(int reason) {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        // Only the repeat-login and chairman kick-out reasons produce a toast; other reasons are
        // ignored here.
        if (reason == RoomVariable.Kickout_Repeat) {
            final Toast toast = Toast.makeText(activity, R.string.kick_out_tip,
                    Toast.LENGTH_LONG);
            toast.show();
        }

        if (reason == RoomVariable.Kickout_ChairmanKickout) {
            final Toast toast = Toast.makeText(activity, R.string.chairman_kick_out,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onWarning(int result) {
        // 1 shows the video-permission dialog and 2 the audio-permission one; other values are
        // ignored.
        if (result == 1) {
            errorTipDialog("视频打开失败请前往设置设置权限");
        } else if (result == 2) {
            errorTipDialog("没有音频权限");
        }
    }

    @Override
    public void onClassBegin() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        Toast.makeText(activity, activity.getString(R.string.class_started), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onClassDismiss() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        Toast.makeText(activity, activity.getString(R.string.class_closeed), Toast.LENGTH_LONG).show();

    }


    //提示对话框
    public void errorTipDialog(@StringRes int messageId) {
        Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        // Resolves the resource while the Activity is known to be alive, then reuses the String
        // overload for the dialog.
        errorTipDialog(activity.getString(messageId));
    }

    public void errorTipDialog(String message) {
        final Activity activity = mActivityWeakReference.get();
        // Repeats the liveness check inline because this public overload can be called directly.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    public void inputMeetingPassward(@StringRes int message) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.meeting_password, null);
        // Looked up before the dialog exists so the button handler and the show listener share the
        // same field.
        final EditText etpsd = dialogView.findViewById(R.id.et_psd);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Activity activity = getActivityIfAvailable();
                if (activity == null) return;
                String psd = etpsd.getText().toString();
                // An empty entry closes the dialog without rejoining; otherwise the typed password
                // replaces the one in the shared map and the join is retried directly through
                // RoomClient, whose result comes back to callBack again.
                if (!TextUtils.isEmpty(psd)) {
                    if (map != null) {
                        map.put("password", psd);
                        RoomClient.getInstance().joinRoom(activity, map);
                    }
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The view is set on the created dialog rather than the builder, and the title is the
        // string resource passed in as message.
        dialog.setView(dialogView);
        dialog.setTitle(message);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (etpsd == null) {
                    return;
                }
                // Focusing the field and requesting the soft keyboard once the dialog shows lets
                // the user type at once; the request is made with SHOW_IMPLICIT and again with
                // flag 0.
                etpsd.requestFocus();
                InputMethodManager imm = (InputMethodManager) etpsd
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etpsd, InputMethodManager.SHOW_IMPLICIT);
                    imm.showSoftInput(etpsd, 0);
                }
            }
        });
        dialog.show();
        // Only taps outside are blocked; the back key can still cancel the prompt.
        dialog.setCanceledOnTouchOutside(false);
    }
}
