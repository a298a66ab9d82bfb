package com.valdarix.ad.manager;

import com.jh.manager.DAUAdsManagerBase;

import java.util.HashMap;
import java.util.List;

/**
 * The registry of ad managers and adapter classes that DbtAdSdkManager hands to DAUAdzManager:
 * managers by class name, adapter classes by ad type ("banner", "inters", "video").
 */
public interface AdsClassLoaderManager {
    HashMap<String, DAUAdsManagerBase> getManagerClass();

    HashMap<String, List<Class<?>>> getAdapterClass();
}
