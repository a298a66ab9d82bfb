/*
 * Initializes the Vungle SDK once and passes the result to waiting ad adapters. initSDK either
 * calls the listener at once if the SDK is already up, queues it behind an init already in flight,
 * or starts init itself. On success, the consent choice from the GDPR helper goes to the SDK,
 * every queued listener is notified and the queue is cleared. isRequesting and listenerList are
 * shared between callers and the SDK callback. initAppPlatID starts init for the interstitial
 * platform id without a listener.
 */
package com.jh.adapters;

import android.app.Application;

import com.google.ads.consent.GDPRHelper;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleApp extends DAUAdsApp {

    private static final String TAG = "VungleApp ";
    private static VungleApp instance;

    /**
     * Creates the instance under a class lock on first use and returns the same instance
     * afterwards.
     */
    public static VungleApp getInstance() {
        if (instance == null) {
            synchronized (VungleApp.class) {
                if (instance == null) {
                    instance = new VungleApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(final Application application, DAUAdPlatDistribConfig adPlatConfig) {
        // Acts only for the Vungle interstitial platform id. The app id is the first comma part:
        // "app1,pl1" uses "app1", and a string with no comma is used whole.
        if (adPlatConfig.platId == VungleInterstitialAdapter.ADPLAT_ID){
            String platId = adPlatConfig.adIdVals;
            String[] split = platId.split(",");
            getInstance().initSDK(split[0],null);

        }
    }

    /**
     * True while an init call is in flight; reset on success, on SDK error and when init throws.
     */
    private boolean isRequesting = false;
    /**
     * Listeners waiting for the init in flight.
     */
    private List<onInitListener> listenerList = new ArrayList<>();
    /**
     * Init uses the current app's context from UserAppHelper, not the caller's. Only the call that
     * starts init uses its appId; while that init is pending, later appIds are ignored.
     */
    public void initSDK(final String appId, onInitListener listener) {

        if (!Vungle.isInitialized()) {
            log("initSDK isRequesting ： " + isRequesting);
            if (!isRequesting) {
                isRequesting = true;
                // The caller that starts init also queues its listener, so it is notified along
                // with later waiters.
                if (listener != null) {
                    listenerList.add(listener);
                }
                try {
                    Vungle.init(appId, UserAppHelper.curApp().getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() {
                            // Consent is passed on only when an app context is available; the
                            // listener notifications below run either way.
                            if(UserAppHelper.curApp() != null && UserAppHelper.curApp().getApplicationContext() != null){
                                boolean isLocationEU = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(UserAppHelper.curApp().getApplicationContext());
                                boolean isAgree = GDPRHelper.getInstance().isAllowShowPersonalAds(UserAppHelper.curApp().getApplicationContext());
                                DAULogger.LogDByDebug("Vungle Adapter 初始化 GDPR是否位于欧盟：" + isLocationEU
                                        + " GDPR是否同意个性化广告：" + isAgree);
                                DAULogger.LogDByDebug("Vungle Adapter 初始化结果："+Vungle.isInitialized());
                                // With a known location outside the EEA, no consent status is set.
                                // Inside, OPTED_IN or OPTED_OUT follows the personalized-ads
                                // choice, with an empty second argument.
                                if(isLocationEU){
                                    if(isAgree){
                                        VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, "");
                                    }else{
                                        VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT, "");
                                    }
                                }
                            }
                            log( " SDK 初始化成功");
                            isRequesting = false;
                            // Listeners are called in the order they were queued. The cleared list
                            // keeps a later init from notifying them again.
                            for (onInitListener listener : listenerList) {
                                if (listener != null) {
                                    listener.onInitSucceed();
                                }
                            }
                            listenerList.clear();
                        }

                        @Override
                        public void onError(VungleException exception) {
                            // On error, as when init throws, isRequesting is reset so a later call
                            // retries init; queued listeners stay queued and are notified when a
                            // later init succeeds.
                            log("onError :" + exception.getLocalizedMessage());
                            isRequesting = false;
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementId) {
                            log("onAutoCacheAdAvailable:" + placementId);
                        }
                    });
                } catch (Exception e) {
                    // This also catches failures thrown before init starts, such as a null app
                    // from UserAppHelper.
                    log(e.getLocalizedMessage());
                    isRequesting = false;
                }
            } else {
                if (listener != null) {
                    listenerList.add(listener);
                }
            }
        } else {
            // When the SDK is already initialized, the listener runs at once on the caller's
            // thread and is never queued.
            if (listener != null) {
                listener.onInitSucceed();
            }
        }

    }

    private static void log(String content) {
        DAULogger.LogDByDebug(TAG + content);
    }

}
