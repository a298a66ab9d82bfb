/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), an attribution service that can't
 * be reached here. It keeps the settings it is given and the events it is asked to log (events())
 * and answers as the service does for an install that no campaign brought: on start, a moment
 * later on the main thread, the conversion listener hears af_status "Organic" (is_first_launch
 * true on the first start of this install) and the request listener onSuccess. A start before
 * init, or an event without a name, is answered with onError.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final long ANSWER_DELAY_MS = 50;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private boolean waitForCustomerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        if (this.devKey == null && devKey == null) {
            answer(listener, 41, "No dev key");
            return;
        }
        if (waitForCustomerUserId && customerUserId == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        final boolean firstLaunch = sp.getBoolean("first_launch", true);
        sp.edit().putBoolean("first_launch", false).apply();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (conversionListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("af_status", "Organic");
                    data.put("is_first_launch", firstLaunch);
                    conversionListener.onConversionDataSuccess(data);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, ANSWER_DELAY_MS);
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    /**
     * Ignored here as well; in AppsFlyer's SDK this switches its debug logging on or off.
     */
    public void setDebugLog(boolean debug) {
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /** Sets the id and starts the session that waitForCustomerUserId held back. */
    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        start(context, null, null);
    }

    /** The install's AppsFlyer id, made on first use and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (eventName == null || eventName.isEmpty()) {
            answer(listener, 40, "Event name is empty");
            return;
        }
        events.add(eventName);
        answer(listener, 0, null);
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void answer(final AppsFlyerRequestListener listener, final int code, final String message) {
        if (listener == null) {
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onError(code, message);
                }
            }
        }, ANSWER_DELAY_MS);
    }
}
