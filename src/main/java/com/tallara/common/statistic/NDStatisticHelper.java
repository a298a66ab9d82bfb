/*
 * Builds one JSON object per event and sends it by HTTP POST to <log host>/stat/event on a
 * background thread. The event name and properties come from the caller; the package name, app
 * key, device id, last user info and send time are added here. Sending is fire-and-forget:
 * failures are only logged and never retried.
 */
package com.tallara.common.statistic;

import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own statistics backend: each event is posted as JSON, with the device, the app and
 * the current user info, to the "log" host of urlGroup.json; fetched ids are sent only when they
 * change.
 */
public class NDStatisticHelper {
    private static final String TAG = "DBT-NDStatisticHelper";
    /**
     * Volatile so that a value set on one thread is seen by uploads built on another; stays empty
     * until flushCurrentUserInfo runs.
     */
    private static volatile String userInfo = "";

    public static void notifyIdFetchedAndUploadIfNecessary(String idName, String value, int type) {
        String key = "nd_id_" + idName;
        // The last value sent for each id name is kept under nd_id_<name>, and an unchanged value
        // sends nothing. A null value matches the missing entry, so a null is never uploaded on
        // the first call.
        if (TextUtils.equals(SharedPreferencesUtil.getInstance().getString(key, null), value)) {
            return;
        }
        // Stored before the upload, so a failed send is not retried for the same value.
        SharedPreferencesUtil.getInstance().setString(key, value);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("id_name", idName);
        properties.put("id_value", value);
        properties.put("id_type", type);
        upload("id_fetched", properties);
    }

    public static void flushCurrentUserInfo(String info) {
        // Null is kept as an empty string, so every event carries a string.
        userInfo = info == null ? "" : info;
    }

    /** Posts the event on the SDK's pool thread. */
    static void upload(String eventId, Map<String, Object> properties) {
        // The body is built on the caller's thread, so it holds the user info and time of the
        // call, not of the send.
        final String body;
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventId);
            event.put("properties", new JSONObject(properties));
            event.put("pkg", UserAppHelper.curApp().getPackageName());
            event.put("appKey", CommonUtil.getAdzConfigAppId());
            event.put("deviceId", DevicesUtils.getDeviceId());
            event.put("userInfo", userInfo);
            event.put("time", System.currentTimeMillis());
            body = event.toString();
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "event not built: " + e);
            return;
        }
        final String host = DBTNetHost.getInstance().getBizHost("log");
        // Without a configured log host, the event is dropped.
        if (TextUtils.isEmpty(host)) {
            DBTLogger.LogE(TAG, "no statistics host");
            return;
        }
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(host + "/stat/event").openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // Reading the response code completes the request; the code is only logged.
                    DBTLogger.LogD(TAG, "event sent, answer " + conn.getResponseCode());
                } catch (Exception e) {
                    DBTLogger.LogE(TAG, "event not sent: " + e);
                } finally {
                    // Disconnecting in finally frees the connection on failure too.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
