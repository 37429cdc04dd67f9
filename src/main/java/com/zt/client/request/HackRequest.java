/*
 * Sends POST requests through one shared OkHttp client with three kinds of body: JSON, a multipart
 * form with the JSON in a "data" part plus files, or a "param" form field holding URL-encoded JSON
 * for a service path. All three go through send. send lets the zt.server property redirect the
 * host and hands 2xx body text to onResponse, or other statuses and failures to onError, on the
 * main thread.
 */
package com.zt.client.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.response.FileParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求：JSON 参数以 POST 发送，回调在主线程。
 * 系统属性 zt.server（如 http://127.0.0.1:8080）设置时，替换地址里的协议、主机和端口。
 */
public class HackRequest {
    /**
     * Static, so every HackRequest instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final String SERVICE_URL = "http://203.0.113.10:80/ws/";

    public void request(String jsonParams, StringCallback callback, String url) {
        send(url, RequestBody.create(JSON, jsonParams), callback);
    }

    /**
     * files must not be null; an empty list sends only the data part.
     */
    public void requestFileAndParams(String jsonParams, List<FileParams> files, String url, StringCallback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        builder.addFormDataPart("data", jsonParams);
        for (FileParams file : files) {
            builder.addFormDataPart(file.name, file.file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.file));
        }
        send(url, builder.build(), callback);
    }

    /**
     * The method name is appended to the fixed service base; UTF-8 is always supported, so the
     * declared exception is not expected.
     */
    public void call(String methodName, String jsonParams, StringCallback callback) throws UnsupportedEncodingException {
        String body = "param=" + URLEncoder.encode(jsonParams, "utf-8");
        send(SERVICE_URL + methodName, RequestBody.create(FORM, body), callback);
    }

    private static String server(String url) {
        String server = System.getProperty("zt.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private void send(String url, RequestBody body, final StringCallback callback) {
        final Request request = new Request.Builder().url(server(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(req, e);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // The body is read here on OkHttp's worker thread; only the text and status are
                // handed to the main thread.
                final String text = response.body().string();
                final int code = response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(text);
                        } else {
                            callback.onError(request, new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
