// Stand-in for okhttputils (com.zhy.http.okhttp), written for this project over okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** A built request; execute() sends it and hands the outcome to the callback on the main thread. */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always id 0 here; okhttputils passes the id set on the builder.
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                utils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status under 400 is success here; okhttputils sends every non-2xx
                        // status to onError.
                        if (code >= 400) {
                            callback.onError(call, new IOException("request failed, response code is: " + code), 0);
                        } else {
                            callback.onResponse(body, 0);
                        }
                    }
                });
            }
        });
    }
}
