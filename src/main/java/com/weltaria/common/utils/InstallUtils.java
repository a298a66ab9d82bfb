/*
 * Reads install facts from PackageManager and shared preferences: install and update times,
 * whether a package is present, the version name first recorded on this device, and whether this
 * process is on the first launch. getInstallVersion records or reads that first version, and
 * isInstallVersion compares it with the running version name. Installing an APK is handed straight
 * to SetupManager.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.SetupManager;

import java.io.File;

public class InstallUtils {

    public static final String TAG = "DBT-InstallUtils";
    private static InstallUtils instance;

    private InstallUtils() {

    }

    public static InstallUtils getInstance() {
        if (instance == null) {
            instance = new InstallUtils();
        }
        return instance;
    }

    /**
     * The value is lastUpdateTime, which moves forward on every update rather than staying at the
     * first install. It is 0 when the lookup throws.
     */
    public long getCurrentInstallTime(Context context) {
        long installT = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            installT = pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installT;
    }

    public long getFirstInstallTime(Context context) {
        long installT = 0;
        try {

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            installT = pi.firstInstallTime;

            // A value with more digits than the 13-character literal, or one that is zero or
            // negative, is posted as a caught Throwable. For example, 0 or a 14-digit value is
            // reported, but either is still returned unchanged.
            if (String.valueOf(installT).length() > "1586346885710".length() || installT <= 0) {
                Throwable e = new Throwable("获取获取首次安装时间异常：" + installT);
                DBTClient.getManager(BuglyManager.class).postCatchedException(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return installT;
    }

    /**
     * Returns whatever SetupManager.setupFile returns for this file.
     */
    public int installApk(Context ctx, File apk) {
        return DBTClient.getManager(SetupManager.class).setupFile(ctx, apk);
    }

    /**
     * Only NameNotFoundException yields false. Any other runtime exception from getPackageInfo
     * reaches the caller.
     */
    public boolean checkInstallPkg(Context ctx, String pkgName) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            packageManager.getPackageInfo(pkgName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True only when the stored install version is non-empty and equals the current version name.
     * A null context leaves both null and gives false.
     */
    public boolean isInstallVersion(Context ctx) {
        boolean isInstall = false;
        String installVersion = null;
        String curVersion = null;
        if (ctx != null) {
            installVersion = getInstallVersion(ctx);
            curVersion = UserAppHelper.getVersionName(ctx);
        }
        if (installVersion != null && installVersion.length() > 0 && installVersion.equals(curVersion)) {
            isInstall = true;
        }
        return isInstall;
    }

    /**
     * Gives "" for a null context. In the default branch, a first run at 1.0 stores "1.0"; after
     * an update to 1.1 it still returns "1.0", so isInstallVersion becomes false.
     */
    public String getInstallVersion(Context ctx) {
        if (ctx != null) {
            // For this app type the value comes from a separate preferences file, which is only
            // read here and never written.
            if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
                SharedPreferences sp = ctx.getSharedPreferences("Cocos2dxPrefsFile", 0);
                int playTime = sp.getInt("user_firstPlayTime", 0);
                // 以前的安装版本不好处理，都直接算为安装版本
                if (playTime == 0) {
                    return UserAppHelper.getVersionName(ctx);
                }
                // When a play time is recorded but no version is stored, this returns "", which
                // isInstallVersion treats as not the install version.
                return sp.getString("user_installVersion", "");
            } else {
                String curVersion = UserAppHelper.getVersionName(ctx);
                String installVersion = UserAppHelper.getSharePrefParamValue("user_installVersion", "");
                // The first call that finds nothing stored writes the current version, and that
                // value is fixed for all later calls.
                if (TextUtils.isEmpty(installVersion)) {
                    installVersion = curVersion;
                    UserAppHelper.setSharePrefParamValue("user_installVersion", installVersion);
                }
                return installVersion;
            }
        }
        return "";
    }

    /**
     * Cached per process. The first call reads the stored flag and at once writes false. Later
     * calls in the same process keep returning the cached true, while the next process reads
     * false.
     */
    private static Boolean firstLaunch;
    private static String Shared_Preferences_FILE = "AppLaunchPref";
    private static String FIRST_LAUNCH_KEY = "FirstLaunch";

    public boolean isFirstLaunch(Context ctx) {
        if (firstLaunch == null) {
            SharedPreferences sp = ctx.getSharedPreferences(Shared_Preferences_FILE, Context.MODE_PRIVATE);
            firstLaunch = sp.getBoolean(FIRST_LAUNCH_KEY, true);
            if (firstLaunch) {
                sp.edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
            }
        }
        return firstLaunch;
    }
}
