/*
 * Shares one Chartboost SDK initialization, and separately one Helium SDK initialization, through
 * a lazily created singleton. initSDK starts Chartboost on a background task only when no start is
 * in progress; callers that arrive meanwhile queue their listeners. When the start completes,
 * every queued listener hears of success or failure and the queue is emptied. GDPR consent is
 * applied before the start, based on AdsCommonHelper's region and consent answers. initHeliumSDK
 * uses the same in-progress guard but takes no listeners, and applies Helium's GDPR flags only
 * after a successful start.
 */
package com.jh.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;
import com.jh.utils.AdsCommonHelper;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class ChartBoostInitManager {

    private static final String TAG = "ChartBoostInitManager ";
    /**
     * Set only after a successful start; while true, initSDK answers at once without starting
     * again.
     */
    private boolean init = false;
    /**
     * True while a Chartboost start is in flight. It is reset on both success and failure, so the
     * next call after a failed start tries again.
     */
    private boolean isRequesting = false;
    private boolean isHeliumInit;
    private boolean isHeliumRequesting;

    /**
     * Listeners waiting for the in-flight start; filled by initSDK and emptied after each
     * completion.
     */
    private List<OnInitListener> listenerList = new ArrayList<>();

    private static ChartBoostInitManager instance;
    /**
     * Lazily creates the single instance, checking again inside the class lock so that two first
     * callers create only one.
     */
    public static ChartBoostInitManager getInstance(){
        if (instance == null){
            synchronized (ChartBoostInitManager.class){
                if (instance == null){
                    instance = new ChartBoostInitManager();
                }
            }
        }
        return instance;
    }

    public void initSDK(final Context ctx,final String appId,final String appSignature, final OnInitListener listener){
        log("开始初始化");
        // Already initialized: the listener is called at once on the caller's thread, so
        // onInitFail is never used on this path.
        if (init) {
            if (listener != null) {
                listener.onInitSucceed();
            }
            return;
        }
        if (!isRequesting) {
            isRequesting = true;
            // The first caller's listener is queued too, so it is notified together with any that
            // arrive during the start.
            if (listener != null) {
                listenerList.add(listener);
            }
            AdsCommonHelper.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {
                    log("initialize");
                    boolean isLocationEea = AdsCommonHelper.getInstance().isLocationEea(ctx);
                    boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(ctx);
                    log("ChartBoost Adapter 初始化成功 GDPR是否位于欧盟：" + isLocationEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);
                    // Consent is added only for users in the EEA: personalized consent maps to
                    // BEHAVIORAL, otherwise NON_BEHAVIORAL. Outside the EEA nothing is added.
                    if (isLocationEea) {
                        if (isAllowPersonalAds) {
                            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                            Chartboost.addDataUseConsent(ctx,gdpr);
                        } else {
                            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                            Chartboost.addDataUseConsent(ctx,gdpr);
                        }
                    }
                    Chartboost.startWithAppId(ctx, appId, appSignature, new StartCallback() {
                        @Override
                        public void onStartCompleted(StartError startError) {
                            // A null StartError means success; in both branches the flags are
                            // updated before any queued listener runs.
                            if (startError == null) {
                                log("初始化成功");
                                init = true;
                                isRequesting = false;
                                for (OnInitListener listener : listenerList) {
                                    if (listener != null) {
                                        listener.onInitSucceed();
                                    }
                                }
                                listenerList.clear();
                            } else {
                                log("初始化失败");
                                init = false;
                                isRequesting = false;
                                for (OnInitListener listener : listenerList) {
                                    if (listener != null) {
                                        listener.onInitFail(startError);
                                    }
                                }
                                listenerList.clear();
                            }
                        }
                    });
                    // Verbose SDK logging is turned on only in debug builds, after the start has
                    // been requested.
                    if (UserAppHelper.isDebugVersion()) {
                        Chartboost.setLoggingLevel(LoggingLevel.ALL);
                    }
                }
            });
        }else {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    public boolean isInit() {
        return init;
    }

    public interface OnInitListener {
        void onInitSucceed();
        void onInitFail(StartError error);
    }

    /**
     * Unlike initSDK, no listener is accepted, so callers learn nothing of the result, and a call
     * made while a start is in flight is ignored.
     */
    public void initHeliumSDK(final Context ctx,final String appId,final String appSignature) {
        log(" 开始初始化 ");
        if (isHeliumInit) {
            log(" HeliumSDK 已经初始化完成 ");
            return;
        }
        if (!isHeliumRequesting) {
            log("initHeliumSDK: 1 ctx: " + ctx);
            isHeliumRequesting = true;
            AdsCommonHelper.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {
                    HeliumSdk.start(ctx, appId, appSignature, new HeliumSdk.HeliumSdkListener() {
                        @Override
                        public void didInitialize(Error error) {
                            if (error != null) {
                                isHeliumInit = false;
                                isHeliumRequesting = false;
                                log("Helium SDK failed to initialize. Reason: " + error.getMessage());
                            } else {
                                isHeliumInit = true;
                                isHeliumRequesting = false;
                                log("Helium SDK initialized successfully");
                                // GDPR settings for Helium are applied after a successful start,
                                // not before it.
                                configSdk(ctx);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Outside the EEA the user is marked not subject to GDPR and consent is set to true; inside,
     * consent follows the personalized-ads choice.
     */
    private void configSdk(Context context) {
        boolean isLocationEea = AdsCommonHelper.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(context);
        log("Helium SDK 初始化成功 GDPR是否位于欧盟：" + isLocationEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);
        if (isLocationEea) {
            HeliumSdk.setSubjectToGDPR(true);
            if (isAllowPersonalAds) {
                HeliumSdk.setUserHasGivenConsent(true);
            } else {
                HeliumSdk.setUserHasGivenConsent(false);
            }
        } else {
            HeliumSdk.setSubjectToGDPR(false);
            HeliumSdk.setUserHasGivenConsent(true);
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
