/*
 * Initializes the HyBid SDK once at app startup from the ad-zone configs held by DAUAdzManager. It
 * goes through each zone, skips missing or empty ones, and takes the first platform entry whose id
 * equals HybidBannerAdapter.ADPLAT_ID. The app token is the first comma-separated field of that
 * entry's adIdVals. Both loops stop at the first match, so initialize is called at most once; with
 * no match nothing happens here.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;
import java.util.Map;

import net.pubnative.lite.sdk.HyBid;

public class HybidApp extends DAUAdsApp {

    private static String TAG = "HybidApp";

    @Override
    public void initApp(Application app) {
        DAULogger.LogD(TAG + " initApp");

        Map<String , DAUAdzBaseConfig> map = DAUAdzManager.getInstance().adzConfigs;
        if (map == null ) {
            return;
        }

        for (String key : map.keySet()) {
            DAUAdzBaseConfig config = map.get(key);
            if (config == null) {
                continue;
            }

            List<DAUAdPlatDistribConfig> list = config.adPlatDistribConfigs;
            if (list == null || list.size() < 1) {
                continue;
            }

            boolean isBreak = false;
            for (int i = 0; i < list.size(); i++) {
                DAUAdPlatDistribConfig adPlatConfig = list.get(i);
                // HybidInterstitialAdapter uses the same id, 814, so one match covers both
                // adapters.
                if (adPlatConfig.platId == HybidBannerAdapter.ADPLAT_ID) {
                    String[] keys = adPlatConfig.adIdVals.split(",");
                    String appId = keys[0];
                    DAULogger.LogDByDebug(TAG + " initApp appToken : " + appId);
                    HyBid.initialize(appId, app);
                    isBreak = true;
                    break;
                }
            }
            // The flag carries the inner break out to the zone loop.
            if (isBreak) {
                break;
            }
        }

    }
}
