// Stand-in for okhttputils (com.zhy.http.okhttp), written for this project over okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Callback for a request whose body is read as a String. Both methods are called on the main
 * thread: onResponse for a status below 400, onError for a status of 400 or more or an IOException.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
