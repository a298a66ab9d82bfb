/*
 * Starts the SDK when the app is created and exposes a static facade whose getters mostly forward
 * to UserAppHelper and the utils, so state set through either side is seen through both. onCreate
 * records the instance before startSdk, which lets UserAppHelper.curApp fall back to it while the
 * SDK is still starting. initUserApp wires up the context, hosts and online config once per
 * Application. initAfterPrivacy then starts AppsFlyer, and initMainGameAct records the game
 * activity.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.third.manager.AppsFlyerCommon;

import java.util.concurrent.ExecutorService;

/**
 * The app's Application (declared in the manifest) and the static facade the SDK reads app state
 * through. State lives in UserAppHelper and the utils, so each form reads what the other sets.
 */
public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";
    private static UserApp instance;
    /**
     * Defaults to true and is kept here only; UserAppHelper.setAllowShowInter writes to CommonUtil
     * instead and does not change this field.
     */
    private static boolean allowShowInter = true;
    /**
     * The Application that initUserApp last set up; a second call with the same object returns
     * early.
     */
    private static Application initedApp;
    /**
     * Only logged by initAfterPrivacy; nothing here branches on it.
     */
    private boolean initSDKResult;

    public static UserApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before startSdk: curApp returns this instance until UserAppHelper.init has
        // been given its own Application.
        instance = this;
        startSdk();
    }

    /**
     * Starts the SDK first (app type, ids, managers; it sets up the app state once the app key is
     * kept), then the ads, which read what it set up.
     */
    protected void startSdk() {
        VALDARIXConfigure.initSDK(this, UnionIdUtils.getInstance().getUmengAppKey());
        DbtAdSdkManager.getInstance().init(this);
    }

    /** Sets up the app state once: context, disaster-recovery hosts and online config. */
    public void initUserApp(Application application) {
        // Compares by identity, so only a different Application object repeats the setup.
        if (initedApp == application) {
            return;
        }
        initedApp = application;
        // Comes first so that curApp returns this application before the host and online config
        // steps read it.
        UserAppHelper.getInstance().init(application);
        DBTNetHost.getInstance().loadSafelyHost();
        DBTOnlineConfigAgent.instance().updateOnlineConfig(application);
    }

    public void setInitSDKResult(boolean result) {
        initSDKResult = result;
    }

    /** Runs what may only start once the user has answered the privacy prompt. */
    public void initAfterPrivacy(Activity act) {
        LogD(TAG, "initAfterPrivacy, sdk inited: " + initSDKResult);
        // The act argument is unused; AppsFlyer gets the application context cast to Application,
        // with false as its second argument.
        AppsFlyerCommon.getInstance().initSDK((Application) curApp().getApplicationContext(), false);
    }

    public static void initPayinit(Activity act) {
        LogD(TAG, "initPayinit");
    }

    public static void initMainGameAct(Activity act) {
        // Same effect as BaseActivityHelper.initGameStatic, except that the loading-complete flag
        // is left alone.
        UserAppHelper.getInstance().setMainAct(act);
    }

    public static void initPayInStartAct(Context ctx) {
        LogD(TAG, "initPayInStartAct");
    }

    public static Context curApp() {
        return UserAppHelper.curApp();
    }

    public static Activity getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }

    public static Activity getTopAct() {
        // Read from the same ActivityLifecycleCallbackUtils instance that UserAppHelper.init
        // registers with the application.
        return UserAppHelper.getTopAct();
    }

    public static String getAppPkgName(Context ctx) {
        return CommonUtil.getAppPkgName(ctx);
    }

    public static String getAppRealPkgName(Context ctx) {
        // Unlike getAppPkgName, which goes through CommonUtil, this is the context's own package
        // name.
        return ctx.getPackageName();
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebugVersion();
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(key, def);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), key, value);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(ctx, key, def);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(ctx, key, value);
    }

    public static ExecutorService getThreadPool() {
        return UserAppHelper.getThreadPool();
    }

    public static String getAppChannel() {
        return UserAppHelper.getAppChannel();
    }

    public static String getAppChannelStatic() {
        // Same channel as getAppChannel; both end in ChannelUtil.getAppChannel.
        return UserAppHelper.getAppChannelStatic();
    }

    public static String getUmengChannel() {
        return ChannelUtil.instance().getUmengChannel();
    }

    public static String getGameId() {
        return UserAppHelper.getGameId();
    }

    public static String getVersionName(Context ctx) {
        return UserAppHelper.getVersionName(ctx);
    }

    public static String getMode() {
        return UserAppHelper.getMode();
    }

    public static String getDeviceId(boolean useImei) {
        return UserAppHelper.getDeviceId(useImei);
    }

    public static String getOsLanguage(Context ctx) {
        return DevicesUtils.getOsLanguage(ctx);
    }

    public static String getAndroidId() {
        return UserAppHelper.getAndroidId();
    }

    public static String getUmengAppKey() {
        return UserAppHelper.getUmengAppKey();
    }
}
