/*
 * Reports device facts and a persistent device id. The id is fixed on first use: the Android id,
 * or a random one when none is available. It is stored so later calls return the same value. The
 * other methods read the build, locale, time zone, screen configuration and root markers; the id
 * getters that need permissions return empty text.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device ids and facts. The ids that need phone permissions or vendor SDKs (IMEI, IMSI, OAID,
 * MAC) are empty.
 */
public class DevicesUtils {
    private static final String DEVICE_ID_KEY = "DBT_DEVICEID";

    /** The Android id, or an id made once and kept; the same for both forms. */
    public static String getDeviceId() {
        return getDeviceId(false);
    }

    public static synchronized String getDeviceId(boolean useImei) {
        Context ctx = UserAppHelper.curApp();
        // Once stored, the saved id wins, so a later change of the Android id does not change the
        // result.
        String id = SharedPreferencesUtil.getInstance().getString(ctx, DEVICE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId();
            if (TextUtils.isEmpty(id)) {
                // A fallback of 32 hex characters when the system gives no Android id.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPreferencesUtil.getInstance().setString(ctx, DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id and a failed lookup both become "", which sends getDeviceId to the random
            // fallback.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOAID() {
        return "";
    }

    public static String getIMEI() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    public static String getLocalMacAddress(Context ctx) {
        return "";
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static boolean isRootSystem() {
        // Root is assumed when an su binary exists in any of these three system folders.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTabletDevice(Context ctx) {
        // The mask keeps only the size bits. LARGE and XLARGE both count as a tablet.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOsCountryCode(Context ctx) {
        return Locale.getDefault().getCountry();
    }

    public static String getOsTimeZone(Context ctx) {
        return TimeZone.getDefault().getID();
    }

    public static String getAppLanguage(Context ctx) {
        // Uses the first locale of the app's resources, which can differ from the system default
        // that getOsLanguage reads.
        return ctx.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getOsLanguage(Context ctx) {
        return Locale.getDefault().getLanguage();
    }

    /** The language code; Chinese is "cn". */
    public static String getCurrentLanguage(Context ctx) {
        String language = getOsLanguage(ctx);
        // Only "zh" is mapped; every other code is returned as it is.
        return "zh".equals(language) ? "cn" : language;
    }
}
