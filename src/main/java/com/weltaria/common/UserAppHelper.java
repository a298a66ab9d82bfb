/*
 * Keeps the process-wide Application and main activity in a singleton, along with a shared cached
 * thread pool and a table of named start-up tasks, all reached through static helpers. init must
 * run with the Application before most helpers are useful: it registers the activity tracker
 * behind getTopAct and raises the launch counter. Until then curApp falls back to UserApp's
 * instance. The id, channel, version and preference helpers forward to the utils.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's context holder: the Application, the main game activity, the app kind, and the shared
 * helpers (ids, channel, preferences, thread pool, logs) that UserApp also hands out.
 */
public class UserAppHelper {
    private static final String TAG = "DBT-UserAppHelper";
    /**
     * Built eagerly, so getInstance never returns null and statics such as curApp can read its app
     * field at any time.
     */
    private static final UserAppHelper instance = new UserAppHelper();
    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper bound on how
     * many run at once.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    private Application app;
    private Activity mainAct;
    /**
     * Maps each task name to its done flag; every access goes through the synchronized methods.
     */
    private final Map<String, Boolean> launcherTasks = new HashMap<>();

    public static UserAppHelper getInstance() {
        return instance;
    }

    /**
     * Keeps the Application and tracks its activities; later calls with the same app do nothing.
     */
    public synchronized void init(Application application) {
        // A null application is ignored, and passing the same object again neither registers a
        // second tracker nor counts a second launch.
        if (application == null || app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackUtils.getInstance(application));
        // Raises the launch count by one for each new Application: a stored 3 becomes 4, and an
        // empty store gives 1.
        SharedPreferencesUtil.getInstance().setInt(application, "user_launcher_count",
                SharedPreferencesUtil.getInstance().getInt(application, "user_launcher_count", 0) + 1);
    }

    public static Context curApp() {
        Application application = instance.app;
        // Can still be null when neither init nor UserApp.onCreate has run.
        return application != null ? application : UserApp.getInstance();
    }

    public void setMainAct(Activity activity) {
        mainAct = activity;
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public static Activity getTopAct() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp()).getTopAct();
    }

    public static AppType getAppType() {
        return Constant.sAppType;
    }

    public static void setAppType(AppType type) {
        Constant.sAppType = type;
    }

    public boolean isGameApp() {
        // AppType has only its two constants and no equals of its own, so this is an identity test
        // against COCOS_GAME_APP.
        return AppType.COCOS_GAME_APP.equals(getAppType());
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getGameId() {
        return SharedPreferencesUtil.getInstance().getString(curApp(), "GameID", "");
    }

    public static String getVersionName(Context ctx) {
        return VersionUtils.getInstance().getVersionName(ctx);
    }

    public static String getAppChannel() {
        return ChannelUtil.instance().getAppChannel();
    }

    public static String getAppChannelStatic() {
        return ChannelUtil.instance().getAppChannel();
    }

    public static String getMode() {
        return DevicesUtils.getMode();
    }

    public static String getDeviceId(boolean useImei) {
        return DevicesUtils.getDeviceId(useImei);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getAppPkgName(Context ctx) {
        return CommonUtil.getAppPkgName(ctx);
    }

    public static String getOsCountryCode(Context ctx) {
        return DevicesUtils.getOsCountryCode(ctx);
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static void setAllowShowInter(boolean allow) {
        CommonUtil.setAllowShowInter(allow);
    }

    public static boolean checkInstallPkg(Context ctx, String pkg) {
        return InstallUtils.getInstance().checkInstallPkg(ctx, pkg);
    }

    /** Opens another installed app by package; false when it has no launch activity. */
    public boolean doOpenApp(String pkg) {
        // Prefers the main activity so the launch joins its task; from the application context the
        // NEW_TASK flag below is required.
        Context ctx = mainAct != null ? mainAct : curApp();
        // Null when the package is not installed or has no launcher activity.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return true;
    }

    /** A start-up task (such as the ad config fetch) that the launch waits for. */
    public synchronized void registerLauncherTask(String name, boolean done) {
        launcherTasks.put(name, done);
        LogD(TAG, "launcher task " + name + " registered");
    }

    /**
     * Names never registered are ignored, and a registered entry always becomes true, whatever
     * done is passed.
     */
    public synchronized void notifyComplateLauncherTask(String name, boolean done) {
        if (launcherTasks.containsKey(name)) {
            launcherTasks.put(name, true);
            LogD(TAG, "launcher task " + name + " done");
        }
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        // Goes straight to android.util.Log rather than through DBTLogger as LogD does.
        Log.e(tag, msg);
    }

    public static boolean isDebugVersion() {
        Context ctx = curApp();
        // Reads the manifest's debuggable flag: a debug build has FLAG_DEBUGGABLE set and returns
        // true, and with no context the answer is false.
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return Constant.DEBUGMODE;
    }

    public static void showMessage(Context ctx, String title, String msg) {
        // The dialog needs an Activity context and the UI thread; the OK button only dismisses it.
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static String getSharePrefParamValue(String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(key, def);
    }

    public static void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(key, value);
    }
}
