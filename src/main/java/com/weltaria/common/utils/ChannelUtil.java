/*
 * Reads the manifest channel once and caches it. The other methods return that channel or fixed
 * empty or zero values.
 */
package com.weltaria.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserAppHelper;

/**
 * The distribution channel, read once from the manifest meta-data UMENG_CHANNEL ("" when absent).
 */
public class ChannelUtil {
    private static final ChannelUtil instance = new ChannelUtil();
    /**
     * null means the channel has not been read yet.
     */
    private String channel;

    public static ChannelUtil instance() {
        return instance;
    }

    /** Reads the channel from the manifest. */
    public synchronized String getChannelLocal() {
        if (channel == null) {
            // It is set to "" before the lookup, so a failed read is cached too and never retried.
            channel = "";
            try {
                ApplicationInfo info = UserAppHelper.curApp().getPackageManager().getApplicationInfo(
                        UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    // String.valueOf accepts meta-data that the manifest parsed as a number as
                    // well as text.
                    channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            } catch (Exception e) {
                DBTLogger.LogE("DBT-ChannelUtil", "no channel: " + e);
            }
        }
        return channel;
    }

    public String getAppChannel() {
        return getChannelLocal();
    }

    /**
     * These getters return constants, whatever the manifest says.
     */
    public String getAppChannel2() {
        return "";
    }

    public String getUmengChannel() {
        return getChannelLocal();
    }

    public int getAppChannelId() {
        return 0;
    }

    public int getAdChannelId() {
        return 0;
    }

    public String getCachedCHNL_FLAG() {
        return "";
    }

    public String getCachedCHNL_COUNTRY() {
        return "";
    }

    public String getCachedCHNL_AB() {
        return "";
    }

    public String getCachedCHNL_AZB() {
        return "";
    }
}
