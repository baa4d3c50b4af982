// Stand-in for okhttputils (com.zhy.http.okhttp), written for this project over okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST builder. Without files the params go as a form (application/x-www-form-urlencoded); with
 * files, params and files go as multipart/form-data, each file typed from its file name.
 */
public class PostFormBuilder {
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Adds to earlier params; in okhttputils params(map) replaces the map, dropping addParams
        // calls made before it.
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        if (type == null) {
            type = "application/octet-stream";
        }
        files.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(MediaType.parse(type), file)));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (MultipartBody.Part file : files) {
                multipart.addPart(file);
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body).build());
    }
}
