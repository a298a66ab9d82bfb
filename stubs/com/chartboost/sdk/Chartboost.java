/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk, not the project's code): the session start,
 * consent and logging level that ChartBoostInitManager calls. startWithAppId answers on the main
 * thread a moment later; it fails for an empty app id or signature, as the service would refuse it.
 * The ads of this package, the project's own Rewarded among them, run in the session it starts.
 */
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;

import standin.ads.StandInAds;

public final class Chartboost {
    private static volatile Context context;
    private static volatile GDPR consent;
    private static volatile LoggingLevel loggingLevel;

    private Chartboost() {
    }

    public static void startWithAppId(Context ctx, String appId, String appSignature, StartCallback callback) {
        StandInAds.later(() -> {
            if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                callback.onStartCompleted(new StartError(StartError.Code.INVALID_CREDENTIALS));
                return;
            }
            context = ctx;
            callback.onStartCompleted(null);
        });
    }

    public static boolean isSdkStarted() {
        return context != null;
    }

    /** The context the session was started with (the stand-in ads show their placeholder in it). */
    public static Context getContext() {
        return context;
    }

    public static void addDataUseConsent(Context ctx, GDPR gdpr) {
        consent = gdpr;
    }

    /**
     * The level is kept but never read here, while the Chartboost SDK filters its log output by
     * it.
     */
    public static void setLoggingLevel(LoggingLevel level) {
        loggingLevel = level;
    }
}
