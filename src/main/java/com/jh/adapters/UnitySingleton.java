/*
 * Prepares the Unity Ads SDK for the ad adapters. It checks the game and placement IDs and the
 * device, then starts SDK initialization. For users in the EEA or of unknown location, it first
 * passes the GDPR consent choice to the SDK as metadata. A single lazily created instance is
 * shared. initialize returns true as soon as initialization has started or has already finished,
 * so true does not mean the SDK is ready; completion is only logged.
 */
package com.jh.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.ads.consent.GDPRHelper;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DBTLogger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnitySingleton {
    private static final String TAG = UnitySingleton.class.getSimpleName() + " ";
    private static boolean isAddListener = false;
    private static UnitySingleton instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static UnitySingleton getInstance() {
        if (instance == null) {
            instance = new UnitySingleton();
        }
        return instance;
    }

    private UnitySingleton() {
    }

    /**
     * Returns false without initializing when gameId is empty, the activity is null or finishing,
     * either ID is empty, the SDK reports the device as unsupported, or the OS is below API 24
     * (N).
     */
    public boolean initialize(Activity act, String gameId, String placementId) {
        // Exits before the failure log and the empty-ID message, so an empty gameId fails
        // silently.
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }

        if (act == null || act.isFinishing() || !isValidIds(gameId, placementId)
                || !UnityAds.isSupported() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            log("初始化失败");
            return false;
        }

        // Once the SDK is initialized, later calls skip both the consent metadata and initialize.
        if (UnityAds.isInitialized()) {
            log("初始化成功");
            return true;
        }

        boolean isLocationEU = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(act);
        boolean isAgree = GDPRHelper.getInstance().isAllowShowPersonalAds(act);
        DAULogger.LogDByDebug("Unity Adapter 初始化 GDPR是否位于欧盟：" + isLocationEU
                + " GDPR是否同意个性化广告：" + isAgree);
        // No gdpr.consent key is set outside the EEA when the location is known. Inside, the key
        // follows the personalized-ads choice and is committed before initialize is called.
        if (isLocationEU) {
            MetaData gdprMetaData = new MetaData(act);

            if (isAgree) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }

            gdprMetaData.commit();
        }

        UnityAds.initialize(act, gameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete" + gameId);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                log("onInitializationFailed" + unityAdsInitializationError + " - " + s);
            }
        });

        log("initialize placementId :" + placementId);
        log("initialize gameId :" + gameId);
        return true;
    }

    /**
     * Logs which ID is missing: both empty gives "Game ID and Placement ID", an empty gameId alone
     * gives "Game ID", and an empty placementId alone gives "Placement ID".
     */
    private static boolean isValidIds(String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(placementId)) {
            final String message;
            if (TextUtils.isEmpty(gameId)) {
                message = TextUtils.isEmpty(placementId) ? "Game ID and Placement ID" : "Game ID";
            } else {
                message = "Placement ID";
            }

            DBTLogger.LogD(message + " cannot be empty.");
            return false;
        }

        DBTLogger.LogD("Unity isValidIds:" + placementId);
        return true;
    }

    /**
     * Returns the adzUnionType of the config that the ad manager holds for the given key id.
     */
    public int getJhType(int jhAppKeyId) {
        return DAUAdzManager.getInstance().getConfig(jhAppKeyId).adzUnionType;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
