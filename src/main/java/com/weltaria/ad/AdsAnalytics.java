package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * The interstitial funnel statistics: every request, the ones allowed, the ones shown, and the
 * ones lost to a missing or unusable network.
 */
public class AdsAnalytics {

    private static void onEvent(String eventId, AdsManagerTemplate.ADSTYPE type, String gameName, String interName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ads_type", type.name());
        map.put("game_name", gameName == null ? "" : gameName);
        if (interName != null) {
            map.put("inter_name", interName);
        }
        StatisticUtils.onNewEvent(eventId, map);
    }

    public static void EventAdsAnalyticsAll(Context context, AdsManagerTemplate.ADSTYPE type, String gameName, String interName) {
        onEvent("Insertads_all", type, gameName, interName);
    }

    public static void EventAdsAnalyticsSelect(Context context, AdsManagerTemplate.ADSTYPE type, String gameName, String interName) {
        onEvent("Insertads_select", type, gameName, interName);
    }

    public static void EventAdsAnalyticsShow(Context context, AdsManagerTemplate.ADSTYPE type, String gameName, String interName) {
        onEvent("Insertads_show", type, gameName, interName);
    }

    public static void EventAdsAnalyticsNoNet(Context context, AdsManagerTemplate.ADSTYPE type, String gameName) {
        onEvent("Insertads_nonet", type, gameName, null);
    }

    public static void EventAdsAnalyticsNoNetPermission(Context context, AdsManagerTemplate.ADSTYPE type, String gameName) {
        onEvent("Insertads_nonet_permission", type, gameName, null);
    }
}
