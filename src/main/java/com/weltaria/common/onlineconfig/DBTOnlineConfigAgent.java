/*
 * Fetches online parameters and the server's clock in the background and answers lookups from
 * them. updateOnlineConfig builds the request and runs it on the shared pool. onAnswer stores the
 * whole parameter object as a JSON string in preferences and records the server time against the
 * device's elapsed-time clock. getConfigParams parses that stored string on every lookup, and the
 * time readers share onAnswer's instance lock.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Online parameters and the server clock, from the "config" host of urlGroup.json. The last
 * parameters received are kept in preferences and serve while the server can't be reached.
 */
public class DBTOnlineConfigAgent {
    private static final String TAG = "DBT-OnlineConfig";
    /**
     * Preference key holding the last "params" object as a JSON string; each answer replaces it
     * whole, so a key the server stops sending disappears.
     */
    private static final String SP_PARAMS = "dbt_online_config_params";
    private static final DBTOnlineConfigAgent instance = new DBTOnlineConfigAgent();

    /**
     * serverTime is the server's clock when the answer arrived, and serverTimeAt is
     * elapsedRealtime at that moment; onAnswer always sets the two together.
     */
    private long serverTime;
    private long serverTimeAt;
    private String serverTimeZone;

    public static DBTOnlineConfigAgent instance() {
        return instance;
    }

    /** The parameter's value; null when no such parameter is known. */
    public static String getConfigParams(String key) {
        JSONObject p = params();
        // A key present with a non-string value comes back in its string form.
        return p.has(key) ? p.optString(key) : null;
    }

    /** The server's clock now, in ms; 0 until the server has answered once. */
    public static long getDynamicServerTime() {
        synchronized (instance) {
            // Locking the instance shares the lock with onAnswer, so the two fields are read as a
            // pair. Counting from elapsedRealtime keeps the result steady when the device clock is
            // changed. Example: server time 1,000,000 received at elapsed 5,000 gives 1,060,000 at
            // elapsed 65,000.
            return instance.serverTime == 0 ? 0 : instance.serverTime + SystemClock.elapsedRealtime() - instance.serverTimeAt;
        }
    }

    /** The server's time zone ("+hh:mm"); null until the server has answered once. */
    public synchronized String getExactServerTimeZone() {
        return serverTimeZone;
    }

    private static JSONObject params() {
        try {
            // Stored text that isn't JSON reads as no parameters at all, so every lookup returns
            // null.
            return new JSONObject(SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), SP_PARAMS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Asks the server for this app's parameters and time on the SDK's pool thread. */
    public void updateOnlineConfig(final Context ctx) {
        final String host = DBTNetHost.getInstance().getBizHost("config");
        // With no config host, no request is made and the cached values stay in use.
        if (TextUtils.isEmpty(host)) {
            DBTLogger.LogE(TAG, "no online config host");
            return;
        }
        // appendQueryParameter encodes each value, so values with spaces or symbols reach the
        // server intact.
        final String url = Uri.parse(host + "/config/params").buildUpon()
                .appendQueryParameter("appKey", CommonUtil.getAdzConfigAppId())
                .appendQueryParameter("pkg", ctx.getPackageName())
                .appendQueryParameter("ver", UserAppHelper.getVersionName(ctx))
                .appendQueryParameter("chnl", UserAppHelper.getAppChannel())
                .build().toString();
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed request or bad answer throws before anything is stored, so the
                    // previous parameters and clock stay.
                    onAnswer(ctx, get(url));
                } catch (Exception e) {
                    DBTLogger.LogE(TAG, "online config not updated, cached values stay: " + e);
                }
            }
        });
    }

    private synchronized void onAnswer(Context ctx, String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        // getJSONObject throws when "params" is missing, so the cache write below is never
        // reached.
        JSONObject received = json.getJSONObject("params");
        SharedPreferencesUtil.getInstance().setString(ctx, SP_PARAMS, received.toString());
        // The clock is updated only for a positive serverTime, so an answer without one keeps the
        // earlier reading.
        if (json.optLong("serverTime") > 0) {
            serverTime = json.getLong("serverTime");
            serverTimeAt = SystemClock.elapsedRealtime();
            // A missing timeZone sets null, even if an earlier answer had one.
            serverTimeZone = json.optString("timeZone", null);
        }
        DBTLogger.LogD(TAG, "online config: " + received);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200 is a failure, and the body of such an answer is not read.
            if (conn.getResponseCode() != 200) {
                throw new IllegalStateException("answer " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the stream; the 4 KB buffer only sets
                // the chunk size.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The connection is released on success and on every failure.
            conn.disconnect();
        }
    }
}
