/*
 * Holds a single AppLovin SDK setup and one shared interstitial dialog. initAppPlatID starts
 * initialization through the singleton for one platform id. initSDK calls
 * AppLovinSdk.initializeSdk once per pending request, applies GDPR consent from GDPRHelper when it
 * completes, and then notifies queued listeners. getDialog lazily builds one dialog whose click,
 * display and hide callbacks are routed by the ad's zone id to listeners registered with
 * addShowListener.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.ads.consent.GDPRHelper;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinApp extends DAUAdsApp {

    private static ApplovinApp instance ;

    private static  final String TAG  = "ApplovinApp";
    /**
     * Static, so isInit reports the same flag whichever instance ran the initialization.
     */
    private static boolean init ;

    private boolean isRequesting = false;
    private List<onInitListener> listenerList = new ArrayList<>();
    /**
     * Show listeners keyed by zone id; a later addShowListener with the same key replaces the
     * earlier listener.
     */
    private Map<String,onShowListener> mShowIntersMap = new HashMap<>();

    private AppLovinInterstitialAdDialog interstitialAdDialog;

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig config) {
        // Only a config with platId 657 triggers initialization, and the work goes through the
        // singleton rather than this instance.
        if (config.platId == 657) {
            getInstance().initSDK(application);
        }
    }

    /**
     * Built once with the first context passed; later contexts are ignored, and the same dialog
     * and listeners are reused.
     */
    public AppLovinInterstitialAdDialog getDialog(Context context){
        if(interstitialAdDialog == null){
            interstitialAdDialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance(context), context );
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adClicked s : " + s);
                    // An ad whose zone id has no registered listener is only logged.
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null){
                        mShowIntersMap.get(s).adClicked(appLovinAd);
                    }
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adDisplayed s : " + s);
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null){
                        mShowIntersMap.get(s).adDisplayed(appLovinAd);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adHidden s : " + s);
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null){
                        mShowIntersMap.get(s).adHidden(appLovinAd);
                    }
                }
            });

        }
        return interstitialAdDialog;
    }

    public void addShowListener(String key,onShowListener listener){
        mShowIntersMap.put(key,listener);
    }

    public static ApplovinApp getInstance(){
        if (instance == null){
            synchronized (ApplovinApp.class){
                if (instance == null){
                    instance = new ApplovinApp();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context ctx){
        initSDK(ctx,null);
    }

    /**
     * There is no already-initialized check: after a request completes, another call starts
     * initializeSdk again; calls made while one is pending only queue their listener.
     */
    public void initSDK(Context ctx, onInitListener listener) {
        log("开始初始化" );

        if (!isRequesting) {
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }

            AppLovinSdk.initializeSdk( ctx, new  AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    if (ctx != null){
                        // 按 GDPR 状态设置用户同意
                        boolean requestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
                        boolean allowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
                        DAULogger.LogDByDebug("Applovin Adapter 初始化成功 GDPR是否位于欧盟：" + requestLocationInEeaOrUnknown + " GDPR是否同意个性化广告：" + allowShowPersonalAds);
                        // Consent is set only when the user is in the EEA or the location is
                        // unknown: true when personalized ads are allowed, false otherwise.
                        // Elsewhere consent is left untouched.
                        if(requestLocationInEeaOrUnknown){
                            if(allowShowPersonalAds){
                                AppLovinPrivacySettings.setHasUserConsent(true,ctx);
                            }
                            else{
                                AppLovinPrivacySettings.setHasUserConsent(false,ctx);
                            }
                        }
                    }


                    // onInitListener has only a success callback, so queued listeners hear nothing
                    // except through onSdkInitialized.
                    init = true ;
                    log("初始化成功" );
                    isRequesting = false;
                    for (onInitListener listener : listenerList) {
                        if (listener != null) {
                            listener.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }
            } );

        } else {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    public boolean isInit(){
        return init;
    }


    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + " " + msg);
    }

    /**
     * Listeners are queued in listenerList while a request is pending and dropped after being
     * notified.
     */
    interface onInitListener {
        void onInitSucceed();
    }
    /**
     * Receives the dialog's events for the zone id it was registered under in addShowListener.
     */
    interface onShowListener {
        void adDisplayed (AppLovinAd ad);
        void adHidden (AppLovinAd ad);
        void adClicked (AppLovinAd ad);
    }
}
