/*
 * Each post serializes the bean with Gson, sends it to baseUrl plus action on a pool thread, and
 * reads the reply. The reply is parsed first as DBTNetResultBean to read its code, and only on "0"
 * is it parsed again as the caller's type. The code, message and result are carried into a
 * main-looper post, so the callback never runs on the worker thread. The local error code records
 * how far the call got: before the body was sent, or after.
 */
package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a bean as JSON to the pay server off the main thread and hands the parsed reply, or the
 * failure, to the callback on the main thread. A reply whose code is not "0" is a failure that
 * carries the server's code and message; SERVER_ERR and NET_ERR mark a call that got no usable
 * answer.
 */
public class DBTNetUtil {
    public static final String SERVER_ERR = "-101";
    public static final String NET_ERR = "-102";
    /**
     * This is an unbounded cached pool, so each post runs on a reused or new thread, and many
     * posts at once run in parallel with no ordering between them.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static <T> void post(Object bean, String baseUrl, String action, Type type, DBTNetCallback<T> callback) {
        post(bean, baseUrl, action, type, null, null, callback);
    }

    /**
     * Sends apiVer in the header named headerName.
     */
    public static <T> void post(final Object bean, final String baseUrl, final String action, final Type type,
                                final String apiVer, final String headerName, final DBTNetCallback<T> callback) {
        // The Handler is created on the caller's thread before the hop to the pool, and it is
        // bound to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // The code starts as NET_ERR, so a failure while connecting or writing the body
                // reports -102.
                String code = NET_ERR;
                String msg;
                T result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + action).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The short post passes a null headerName, so no version header is sent.
                    if (headerName != null) {
                        conn.setRequestProperty(headerName, apiVer);
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));
                    }
                    // Once the body is written, any failure reports SERVER_ERR; a non-200 status
                    // such as 500 ends as onFailed("-101", "http 500").
                    code = SERVER_ERR;
                    msg = "http " + conn.getResponseCode();
                    if (conn.getResponseCode() == 200) {
                        String body = read(conn.getInputStream());
                        DBTNetResultBean head = new Gson().fromJson(body, DBTNetResultBean.class);
                        // A 200 reply whose JSON has no code keeps SERVER_ERR with "http 200".
                        // Malformed JSON throws into the catch and also reports SERVER_ERR.
                        if (head != null && head.getCode() != null) {
                            if (DBTNetResultBean.SUCCESS.equals(head.getCode())) {
                                // For any code other than "0", result stays null and the server's
                                // code and msg become the failure, so {"code":"3","msg":"x"} gives
                                // onFailed("3", "x").
                                result = new Gson().fromJson(body, type);
                            }
                            code = head.getCode();
                            msg = head.getMsg();
                        }
                    }
                } catch (Exception e) {
                    // The code stays at whatever stage was reached, so a read timeout after
                    // sending gives SERVER_ERR with the exception text.
                    msg = e.toString();
                }
                final String fCode = code;
                final String fMsg = msg;
                final T fResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its outcome is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (DBTNetResultBean.SUCCESS.equals(fCode)) {
                            callback.onSuccess(fResult);
                        } else {
                            callback.onFailed(fCode, fMsg);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        // The stream is closed when done, and the whole body is decoded as UTF-8.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
