package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

/**
 * Replacement for okhttputils' callback: the body of a successful answer as text, or the failure.
 */
public abstract class StringCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
