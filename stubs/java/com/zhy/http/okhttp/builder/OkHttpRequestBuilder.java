/*
 * One builder stands in for the library's separate GET, form POST and string POST builders, and
 * build() returns the builder itself rather than a separate call object; execute must still follow
 * build() on the same builder, or OkHttp's Request.Builder throws for the missing URL.
 */
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for okhttputils' request builders (not served): one builder for the three kinds of request.
 */
public class OkHttpRequestBuilder {
    public static final int GET = 0, POST = 1, POST_STRING = 2;
    private final int kind;
    private final Request.Builder request = new Request.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";

    public OkHttpRequestBuilder(int kind) {
        this.kind = kind;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public OkHttpRequestBuilder addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public OkHttpRequestBuilder build() {
        if (kind == GET) {
            HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                query.addQueryParameter(p.getKey(), p.getValue());
            }
            request.url(query.build());
        } else if (kind == POST) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            request.url(url).post(form.build());
        } else {
            request.url(url).post(RequestBody.create(mediaType, content));
        }
        return this;
    }

    /** Sends the request; the callback gets the body of a 2xx answer, else the failure, on the main thread. */
    public void execute(final StringCallback callback) {
        final Request built = request.build();
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Call call = utils.getOkHttpClient().newCall(built);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                deliverError(e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(e);
                }
            }

            private void deliverError(final Exception e) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(built, e);
                    }
                });
            }
        });
    }
}
