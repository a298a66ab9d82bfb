/*
 * Keeps app identifiers and keys in shared preferences through SharedPreferencesUtil, each under
 * its own fixed key, with getters that fall back to a default. Two values are instead worked out
 * once and cached in static fields: an app key read from manifest meta-data and a company name
 * read from a bundled asset. toutiaoRegister combines the stored register flag with the analytics
 * manager from DBTClient, so registration is reported only until the flag is saved.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnionIdUtils {

    public static final String TAG = "DBT-UnionIdUtils";

    private static UnionIdUtils instance;
    /**
     * Preference keys. Renaming any of them leaves values already saved under the old name unread.
     */
    private static final String DBTID = "DBT_ID";
    private static final String TOUTIAOID = "DBT_TOUTIAOID";
    // 是否进行头条注册数据统计
    private static final String TOUTIAOREGISTER = "DBT_TOUTIAOREGISTER";
    private static final String TOUTIAONAME = "DBT_TOUTIAONAME";
    private static final String DEVICEID = "DBT_DEVICEID";
    private static final String BUGLYKEY = "DBT_BUGLYKEY";
    private static final String UMENGKEY = "DBT_UMENGKEY";

    /**
     * Empty means not yet resolved, so getUmengAppKey retries the manifest lookup on every call
     * while it stays empty.
     */
    private static String umeng_appkey = "";

    private UnionIdUtils() {

    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * Reads the UMENG_APPKEY meta-data entry from this app's manifest. If metaData is null or the
     * lookup fails, the Throwable is posted, "" is returned, and the next call tries again.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umeng_appkey)) {
            try {
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager()
                        .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                umeng_appkey = TypeUtil.ObjectToString(appInfo.metaData.get("UMENG_APPKEY"));
            } catch (Throwable e) {
                DBTClient.getManager(BuglyManager.class).postCatchedException(e);
            }
        }
        return umeng_appkey;
    }

    /**
     * Null means not yet read. After the first attempt it is never null again, so a failed read
     * keeps "" for the life of the process.
     */
    private static String companyName;
    public static String getCompanyName() {
        if (companyName == null) {
            companyName = "";
            InputStreamReader inputStream = null;
            BufferedReader br = null;
            try {
                inputStream = new InputStreamReader(UserAppHelper.curApp().getAssets().open("PrjBuild"), "UTF-8");
                br = new BufferedReader(inputStream);
                // Only the first line of the PrjBuild asset is used. An empty asset gives a null
                // line, whose trim throws and leaves the name as "".
                String line = br.readLine();
                line = line.trim();
                StringBuilder sb = new StringBuilder(line);
                // The text is reversed character by character after trimming, so a line " cba "
                // becomes "abc".
                companyName = sb.reverse().toString();
            } catch (Exception e) {
                DBTLogger.LogD("Company配置文件未检测到");
            } finally {
                // Both the reader and its wrapper are closed, each in its own try, so a failure
                // closing one does not skip the other.
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return companyName;
    }

    /**
     * In the accessors wrapped in try, any exception is logged under TAG and nothing is stored.
     * The getters then return the same default the preference lookup uses.
     */
    public static void setDbtId(Context context, String dbtId) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setString(context, DBTID, dbtId);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static String getDbtId(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getString(context, DBTID, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * This getter and the three after it have no try block, so an exception from
     * SharedPreferencesUtil reaches the caller. A missing key gives "".
     */
    public static String getAppsflyerId(Context context) {
        SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
        return pUtil.getString(context, "APPSFLY_ID", "");
    }

    public static String getAppsflyerMedia(Context context) {
        SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
        return pUtil.getString(context, "AF_MEDIA_SOURCE", "");
    }

    public static String getAppsflyerCamp(Context context) {
        SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
        return pUtil.getString(context, "AF_CAMPAIGN", "");
    }

    public static String getAppsflyerSetid(Context context) {
        SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
        return pUtil.getString(context, "AF_SITE_ID", "");
    }

    /**
     * Returns 0 when nothing is stored or when the read throws.
     */
    public static int getToutiaoId(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getInt(context, TOUTIAOID, 0);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * False when never set, which is what lets toutiaoRegister report on its first use.
     */
    public static boolean getToutiaoRegister(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getBoolean(context, TOUTIAOREGISTER, false);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return false;
    }

    public static String getToutiaoName(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getString(context, TOUTIAONAME, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return "";
    }

    public static String getBuglyKey(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getString(context, BUGLYKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return "";
    }

    public static String getDBTUmengKey(Context context) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            return pUtil.getString(context, UMENGKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * The click id is parsed with Integer.valueOf. Null, non-numeric or out-of-range text such as
     * "abc" or "9999999999" throws NumberFormatException, which is logged and nothing is stored,
     * while "12345" is stored as 12345.
     */
    public static void setToutiaoId(Context context, String clickid) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setInt(context, TOUTIAOID, Integer.valueOf(clickid));
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setToutiaoName(Context context, String name) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setString(context, TOUTIAONAME, name);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * When the flag is false, this calls setRegister("DBT", true) and then saves true, so later
     * calls do nothing. Because the flag is written after the report, an exception from
     * setRegister leaves it false and the next call reports again.
     */
    public static void toutiaoRegister(Context context) {
        if (!getToutiaoRegister(context)) {
            //统计注册
            DBTClient.getManager(ToutiaoAnalyticsManager.class).setRegister("DBT", true);
            setToutiaoRegister(context, true);
        }
    }

    public static void setToutiaoRegister(Context context, boolean isRegister) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setBoolean(context, TOUTIAOREGISTER, isRegister);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setBuglyKey(Context context, String key) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setString(context, BUGLYKEY, key);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setUmengKey(Context context, String key) {
        try {
            SharedPreferencesUtil pUtil = SharedPreferencesUtil.getInstance();
            pUtil.setString(context, UMENGKEY, key);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }
}
