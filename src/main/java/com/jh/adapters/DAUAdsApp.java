/*
 * initApplication resolves each listed class name in this package, builds a fresh instance with
 * its no-arg constructor and calls initApp on it; the singleton only drives that loop. The config
 * must already be loaded into DAUAdzManager's adzConfigs, since initApp reads it at call time.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts, at application start, the networks whose SDKs want an early start: each *App subclass
 * gets initApp(app), which by default hands it every platform entry of the loaded config.
 */
public class DAUAdsApp {

    /**
     * Simple class names, resolved in this class's package; a name with no class there is skipped
     * by the catch below.
     */
    private static final String[] APPS = {"ApplovinApp", "ChartBoostApp", "HybidApp", "TapjoyApp",
            "VungleApp", "YandexApp"};
    private static DAUAdsApp instance;

    public interface onInitListener {
        void onInitSucceed();
    }

    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application app) {
        for (String name : APPS) {
            try {
                // Each name gives a new object, not the singleton, so a subclass needs a public
                // no-arg constructor; the cast fails for a class that does not extend DAUAdsApp.
                DAUAdsApp adsApp = (DAUAdsApp) Class.forName(DAUAdsApp.class.getPackage().getName() + "." + name).newInstance();
                adsApp.initApp(app);
            } catch (Throwable e) {
                // A network whose SDK is absent or whose config it cannot read is not started early.
                DAULogger.LogDByDebug("DAUAdsApp " + name + " not started : " + e);
            }
        }
    }

    public void initApp(Application app) {
        List<DAUAdPlatDistribConfig> plats = new ArrayList<>();
        // Both the waterfall and the outside platform lists of every slot are collected with no
        // dedup, so a platform listed in two slots gets initAppPlatID twice.
        for (DAUAdzBaseConfig config : DAUAdzManager.getInstance().adzConfigs.values()) {
            plats.addAll(config.adPlatDistribConfigs);
            plats.addAll(config.outAdPlatDistribConfigs);
        }
        for (DAUAdPlatDistribConfig plat : plats) {
            initAppPlatID(app, plat);
        }
    }

    /**
     * Default no-op, so a subclass that overrides neither this nor initApp starts nothing.
     */
    public void initAppPlatID(Application app, DAUAdPlatDistribConfig config) {
    }

    public void resume(Context context) {
    }
}
