package com.weltaria.ad;

import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.DAULogger;
import com.valdarix.ad.manager.AdsClassLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad registry DbtAdSdkManager looks up by name: the ad managers by class name and the network
 * adapters by ad type, as DAUAdzManager and the controllers read them. Classes are found by name,
 * so one that the build leaves out is skipped.
 */
public class AdsClassLoader implements AdsClassLoaderManager {

    private static final String MANAGER_PKG = "com.jh.manager.";
    private static final String ADAPTER_PKG = "com.jh.adapters.";
    private static final String[] MANAGERS = {"DAUAdsManagerDBT", "DAUAdsManagerAdmob", "DAUAdsManagerMAX"};
    private static final String[] BANNERS = {"A4gBannerAdapter", "AdmobBannerAdapter", "ApplovinBannerAdapter",
            "FacebookBannerAdapter", "HybidBannerAdapter", "InmobiBannerAdapter", "InmobiNativeBannerAdapter",
            "IronsourceBannerAdapter", "MaxBannerAdapter", "MintegralBannerAdapter", "MytargetBannerAdapter",
            "TTAdExpressBannerAdapter", "UnityBannerAdapter", "YandexBannerAdapter"};
    private static final String[] INTERS = {"A4gInterstitialAdapter", "AdmobInterstitialAdapter",
            "ApplovinInterstitialAdapter", "ChartBoostInterstitialAdapter", "FacebookInterstitialAdapter",
            "HybidInterstitialAdapter", "InmobiInterstitialAdapter", "IronsourceInterstitialAdapter",
            "MaxInterstitialAdapter", "MintegralInterstitialAdapter", "MintegralVideoInterstitialAdapter",
            "MytargetInterstitialAdapter", "TTAdExpressFSVideoAdapter", "TTAdFSVideoAdapter",
            "TapjoyVideoInterstitialAdapter", "UnityInterstitialAdapter", "VungleInterstitialAdapter",
            "YandexInterstitialAdapter"};
    private static final String[] VIDEOS = {"A4gVideoAdapter", "AdmobVideoAdapter", "ApplovinVideoAdapter",
            "ChartBoostVideoAdapter", "FacebookVideoAdapter", "FyberVideoAdapter", "InmobiVideoAdapter",
            "IronsourceVideoAdapter", "MaxVideoAdapter", "MintegralVideoAdapter", "MytargetVideoAdapter",
            "TTAdExpressVideoAdapter", "TTAdVideoAdapter", "TapjoyVideoAdapter", "UnityVideoAdapter",
            "VungleVideoAdapter", "YandexVideoAdapter"};

    @Override
    public HashMap<String, DAUAdsManagerBase> getManagerClass() {
        HashMap<String, DAUAdsManagerBase> map = new HashMap<>();
        for (String name : MANAGERS) {
            try {
                map.put(name, (DAUAdsManagerBase) Class.forName(MANAGER_PKG + name).getMethod("getInstance").invoke(null));
            } catch (ReflectiveOperationException | LinkageError e) {
                DAULogger.LogDByDebug("AdsClassLoader no manager " + name);
            }
        }
        return map;
    }

    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> map = new HashMap<>();
        map.put("banner", classes(BANNERS));
        map.put("inters", classes(INTERS));
        map.put("video", classes(VIDEOS));
        return map;
    }

    private static List<Class<?>> classes(String[] names) {
        List<Class<?>> list = new ArrayList<>();
        for (String name : names) {
            try {
                list.add(Class.forName(ADAPTER_PKG + name));
            } catch (ClassNotFoundException | LinkageError e) {
                DAULogger.LogDByDebug("AdsClassLoader no adapter " + name);
            }
        }
        return list;
    }
}
