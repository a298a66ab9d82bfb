/*
 * A process-wide singleton that starts the AppLovin SDK once and shares one interstitial dialog
 * among interstitial zones. initSDK moves all init work onto the main thread, so init,
 * isRequesting and listenerList are changed in intMainThread on that thread. Listeners that arrive
 * while init is running are queued; when the SDK reports success, consent is set for EEA users,
 * every queued listener is called once and the queue is cleared. getDialog builds the dialog
 * lazily, and its click, display and hide callbacks are sent to the listener that addShowListener
 * registered for the ad's zone id.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.jh.utils.AdsCommonHelper;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinInitManager {
    private static final String TAG = "ApplovinInitManager ";
    private static ApplovinInitManager instance;
    /**
     * Becomes true only in the SDK init callback; isRequesting is true from the initializeSdk call
     * until that callback, so a second initializeSdk call is never made.
     */
    private boolean init = false;
    private boolean isRequesting = false;
    /**
     * Listeners waiting for the init in progress; cleared after they are notified.
     */
    private List<OnInitListener> listenerList = Collections.synchronizedList(new ArrayList<OnInitListener>());
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    /**
     * Bound to the main looper so that initSDK can hand calls made on other threads to the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stored so that callers arriving after init get the same configuration immediately.
     */
    private AppLovinSdkConfiguration appLovinSdkConfiguration;
    /**
     * One listener per zone id; registering again for the same zone replaces the earlier listener.
     */
    private Map<String, ApplovinInitManager.onShowListener> mShowIntersMap = new HashMap<>();

    public static ApplovinInitManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInitManager.class) {
                if (instance == null) {
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }

    public void initSDK(final Context ctx, final OnInitListener listener) {
        // On the main thread the work runs at once; otherwise it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            intMainThread(ctx, listener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    intMainThread(ctx, listener);
                }
            });
        }
    }

    private void intMainThread(final Context ctx, OnInitListener listener) {
        log("开始初始化");
        // After init the listener is called back at once with the stored configuration, and
        // nothing is queued.
        if (init == true) {
            if (listener != null && appLovinSdkConfiguration!= null) {
                listener.onInitSucceed(appLovinSdkConfiguration);
            }
            return;
        }
        // The first caller starts the SDK; its listener is queued with the others and notified in
        // the same loop.
        if (!isRequesting) {
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }
            log("initialize");

            AppLovinSdk.initializeSdk(ctx, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    log("初始化成功");
                    appLovinSdkConfiguration = configuration;
                    init = true;
                    isRequesting = false;

                    // Consent is set only for EEA traffic, true or false according to whether
                    // personalised ads are allowed; outside the EEA no consent call is made.
                    boolean isEUTraffic = AdsCommonHelper.getInstance().isLocationEea(ctx);
                    //是否允许投放个性化广告
                    boolean allowAds = AdsCommonHelper.getInstance().isAllowPersonalAds(ctx);
                    DAULogger.LogDByDebug("Applovin Adapter " + "初始化成功" + " GDPR是否位于欧盟：" + isEUTraffic + " GDPR是否同意个性化广告：" + allowAds);
                    if (isEUTraffic) {
                        if (allowAds) {
                            AppLovinPrivacySettings.setHasUserConsent(true,ctx);
                        } else {
                            AppLovinPrivacySettings.setHasUserConsent(false,ctx);
                        }
                    }

                    // Every queued listener gets the same configuration; clearing afterwards stops
                    // a listener from being called twice.
                    for (ApplovinInitManager.OnInitListener listener1 : listenerList) {
                        if (listener1 != null) {
                            listener1.onInitSucceed(configuration);
                        }
                    }
                    listenerList.clear();
                }
            });

        } else {
            // Init is already running, so this listener only joins the queue.
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    public boolean isInit() {
        return init;
    }

    public interface OnInitListener {
        void onInitSucceed(AppLovinSdkConfiguration configuration);

        void onInitFail();
    }

    public AppLovinInterstitialAdDialog getDialog(Context context) {
        if (interstitialAdDialog == null) {
            // The dialog is created only once, from the first context passed in; later calls
            // return the same dialog whatever context they pass.
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);

            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    // The ad's zone id selects the listener; ads from a zone with no registered
                    // listener are ignored.
                    String s = ad.getZoneId();
                    log("adClicked s : " + s);
                    if (mShowIntersMap.containsKey(s)&&mShowIntersMap.get(s)!=null) {
                        mShowIntersMap.get(s).adClicked(ad);
                    }
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    String s = ad.getZoneId();
                    log("adDisplayed s : " + s);
                    if (mShowIntersMap.containsKey(s)&&mShowIntersMap.get(s)!=null) {
                        mShowIntersMap.get(s).adDisplayed(ad);
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    String s = ad.getZoneId();
                    log("adHidden s : " + s);
                    if (mShowIntersMap.containsKey(s)&&mShowIntersMap.get(s)!=null) {
                        mShowIntersMap.get(s).adHidden(ad);
                    }
                }
            });
        }
        return interstitialAdDialog;
    }

    public interface onShowListener {
        public void adDisplayed(AppLovinAd ad);

        public void adClicked(AppLovinAd ad);

        public void adHidden(AppLovinAd ad);
    }

    public void addShowListener(String pid, onShowListener mListener) {
        mShowIntersMap.put(pid, mListener);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG  + msg);
    }
}
