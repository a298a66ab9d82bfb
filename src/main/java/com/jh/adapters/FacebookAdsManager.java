/*
 * The first getInstance call initializes the SDK inside the lock with the application context;
 * later calls return the same object and ignore their context. isInit is set once initialize
 * returns.
 */
package com.jh.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once and tells the adapters when it is ready.
 */
public class FacebookAdsManager {

    private static FacebookAdsManager instance;
    private boolean isInit;

    public interface InitSdkListener {
        void callBack(boolean isInit);
    }

    public static FacebookAdsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookAdsManager.class) {
                if (instance == null) {
                    instance = new FacebookAdsManager();
                    instance.init(context);
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        AudienceNetworkAds.initialize(context.getApplicationContext());
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInitBack(InitSdkListener listener) {
        if (listener != null) {
            // Called at once on the caller's thread with the current flag; the listener is not
            // kept.
            listener.callBack(isInit);
        }
    }
}
