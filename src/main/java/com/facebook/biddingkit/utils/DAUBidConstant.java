/*
 * Supplies request parameters for a bidding server: device, app and network details plus fixed
 * values such as bid type, API version and currency. It is a lazily created singleton. Most
 * getters memoize their first result in the bidParam map under a per-method key, so later calls
 * return the cached value without querying Android again. Region, time zone and language are read
 * fresh on every call with fixed fallbacks. The root URL and key are decoded through EncodeUtil
 * each time they are requested.
 */
package com.facebook.biddingkit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.VersionUtils;

import java.util.HashMap;

public class DAUBidConstant {

    private static DAUBidConstant instance;
    private static final int BID_TYPE = 1;
    private static final String REGION = "CN";
    private static final String TIME_ZONE = "CN";
    private static final String LANGUAGE = "CN";
    private static final double API_VER = 1.1;
    //AES
    private static final String AES_KEY = "==BW9AWHZIaCdryYYO1Z1MbE";
    private static final String DBT_BIDDING_BASE_URL = "2QDN4ojbj5SeuFWbyVGa092ZvRnLn5WakRWaiNHZh9yL6MHc0RHa";
    public static final String DBT_BIDDING_REQUEST_BID = "/BiddingServer/bid/reqBid";//请求竞价
    public static final String DBT_BIDDING_NOTIFY_BID = "/BiddingServer/bid/reportRes";//上报竞价结果
    public static final String DBT_BIDDING_REQUEST_BIDLIST = "/BiddingServer/bid/reqBidList";//请求竞价列表

    //美元对人民币
    public static double rate = 6.38;

    public static final int GDT_ID = 1;
    public static final int MTG_ID = 15;
    public static final int ADCOLONY_ID = 38;
    public static final int VUNGLE_ID = 7;

    /**
     * Double-checked locking takes the lock only while instance is still null; the second check
     * stops two threads that both passed the first check from creating two instances.
     */
    public static DAUBidConstant getInstance() {
        if (instance == null) {
            synchronized (DAUBidConstant.class) {
                if (instance == null) {
                    instance = new DAUBidConstant();
                }
            }
        }
        return instance;
    }

    public String getBidRootUrl() {
        // Decoded through EncodeUtil on every call rather than cached in bidParam, and the result
        // is written to the debug log.
        String rootUrl = EncodeUtil.getBase64Decode(DBT_BIDDING_BASE_URL);
        DAULogger.LogDByDebug("getBidRootUrl rootUrl : " + rootUrl);
        return rootUrl;
    }

    public String getAes() {
        return EncodeUtil.getBase64Decode(AES_KEY);
    }

    /**
     * Cache shared by the getters below; a stored value is converted back with TypeUtil on read.
     * Once a key is present, its getter never refreshes it, so for example a later orientation
     * change is not seen by isLandscape.
     */
    private HashMap<String, Object> bidParam = new HashMap<String, Object>();


    public boolean isLandscape() {
        if (bidParam.containsKey("isLandscape")) {
            return TypeUtil.ObjectToBoolean(bidParam.get("isLandscape"));
        }
        boolean isLandscape = false;
        // Landscape only when the application's current configuration reports
        // ORIENTATION_LANDSCAPE; portrait and undefined both give false.
        if (UserApp.curApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        bidParam.put("isLandscape", isLandscape);
        return isLandscape;
    }

    public int isH265EncoderSupport() {
        if (bidParam.containsKey("isH265EncoderSupport")) {
            return TypeUtil.ObjectToInt(bidParam.get("isH265EncoderSupport"));
        }
        int isH265EncoderSupport = 0;

        // Scans every codec on the device and yields 1 if any encoder's name contains "hevc"; the
        // match is case-sensitive and decoders are ignored.
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String type = info.getName();
            if (info.isEncoder()) {
                if (type.contains("hevc")) {
                    isH265EncoderSupport = 1;
                }

            }
        }
        bidParam.put("isH265EncoderSupport", isH265EncoderSupport);
        return isH265EncoderSupport;
    }

    public String getAppPkgName() {
        if (bidParam.containsKey("getAppPkgName")) {
            return TypeUtil.ObjectToString(bidParam.get("getAppPkgName"));
        }
        // Cache keys do not always match the getter names ("getOaid" for getOAID, "ua" for getUa),
        // so any code reading bidParam must use these exact strings.
        String appPkgName = UserApp.getAppPkgName(UserApp.curApp());
        bidParam.put("getAppPkgName", appPkgName);
        return appPkgName;
    }

    public String getVersionCode() {
        if (bidParam.containsKey("getVersionCode")) {
            return TypeUtil.ObjectToString(bidParam.get("getVersionCode"));
        }
        String version = VersionUtils.getInstance().getVersionName(UserApp.curApp());
        version = TypeUtil.ObjectToString(version);
        bidParam.put("getVersionCode", version);
        return version;
    }

    public String getUa() {
        if (bidParam.containsKey("ua")) {
            return TypeUtil.ObjectToString(bidParam.get("ua"));
        }

        // The WebView user agent is fetched asynchronously on the UI thread and stored under "ua".
        // This call does not wait for it, so calls made before that task runs return the string
        // built below, and later calls return the cached WebView value.
        UserApp.getMainAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView(UserApp.curApp());
                    WebSettings webSettings = webView.getSettings();
                    String ua = webSettings.getUserAgentString();
                    bidParam.put("ua", ua);
                } catch (Throwable ee) {
                    ee.printStackTrace();
                }

            }
        });


        String sysVersion = android.os.Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String ua = "";
        // The built string is not cached; it uses the OS release and device model when both are
        // non-empty, and a fixed string otherwise.
        if (!TextUtils.isEmpty(sysVersion) && !TextUtils.isEmpty(model)) {
            ua = "Mozilla/5.0 (Linux; Android " + sysVersion + ";" + model + "Build/) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        } else {
            ua = "Mozilla/5.0 (Linux; Android 10; MI 8 SE Build/QKQ1.190828.002; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        }
        return ua;
    }


    public int getScreenHeight() {
        if (bidParam.containsKey("getScreenHeight")) {
            return TypeUtil.ObjectToInt(bidParam.get("getScreenHeight"));
        }
        int screenHeight = CommonUtil.getScreenHeight(UserApp.curApp());
        bidParam.put("getScreenHeight", screenHeight);
        return screenHeight;
    }

    public int getScreenWith() {
        if (bidParam.containsKey("getScreenWith")) {
            return TypeUtil.ObjectToInt(bidParam.get("getScreenWith"));
        }
        int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
        bidParam.put("getScreenWith", screenWith);
        return screenWith;
    }

    public String getAndroidId() {
        if (bidParam.containsKey("getAndroidId")) {
            return TypeUtil.ObjectToString(bidParam.get("getAndroidId"));
        }
        String androidId = DevicesUtils.getAndroidId();
        bidParam.put("getAndroidId", androidId);
        return androidId;
    }

    public String getOAID() {
        if (bidParam.containsKey("getOaid")) {
            return TypeUtil.ObjectToString(bidParam.get("getOaid"));
        }
        String oaid = DevicesUtils.getOAID();
        bidParam.put("getOaid", oaid);
        return oaid;
    }

    public String getIMEI() {
        if (bidParam.containsKey("getIMEI")) {
            return TypeUtil.ObjectToString(bidParam.get("getIMEI"));
        }
        String IMEI = DevicesUtils.getIMEI();
        bidParam.put("getIMEI", IMEI);
        return IMEI;
    }

    public String getGAID() {
        if (bidParam.containsKey("getGAID")) {
            return TypeUtil.ObjectToString(bidParam.get("getGAID"));
        }

        String gaid = AdvertisingId.getIntance().getGAID();
        bidParam.put("getGAID", gaid);
        return gaid;
    }

    public String getAppName() {
        if (bidParam.containsKey("getAppName")) {
            return TypeUtil.ObjectToString(bidParam.get("getAppName"));
        }
        String name = CommonUtil.getAppName(UserApp.curApp());
        bidParam.put("getAppName", name);
        return name;
    }

    public int getDeviceType() {
        if (bidParam.containsKey("getDeviceType")) {
            return TypeUtil.ObjectToInt(bidParam.get("getDeviceType"));
        }
        //1-mobile, 2-pad
        int deviceType = DevicesUtils.isTabletDevice(UserApp.curApp()) ? 2 : 1;
        bidParam.put("getDeviceType", deviceType);
        return deviceType;
    }

    public int getConnectionType() {
        if (bidParam.containsKey("getConnectionType")) {
            return TypeUtil.ObjectToInt(bidParam.get("getConnectionType"));
        }
        int resultType = 0;
        ConnectivityManager cm = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network, 0 is returned without caching, so the next call checks again.
        if (activeNetwork == null) {
            return resultType;
        }
        //判断网络类型
        int netType = activeNetwork.getType();
        // Mobile codes are 7 for NR, 6 for LTE when not roaming, 5 and 4 for the listed older
        // subtypes, and 3 otherwise; Wi-Fi gives 2, and any other network type keeps 0, which is
        // cached.
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            int netSubType = activeNetwork.getSubtype();
            TelephonyManager tm = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);

            if (netSubType == TelephonyManager.NETWORK_TYPE_NR) {
                resultType = 7;
            } else if ((netSubType == TelephonyManager.NETWORK_TYPE_LTE)
                    && (!tm.isNetworkRoaming())) {
                resultType = 6;
            } else if (netSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || netSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && (!tm.isNetworkRoaming())) {
                // Because && binds tighter than ||, the roaming test above applies only to EVDO_0,
                // so UMTS or HSDPA give 5 even when roaming; likewise, in the next branch only
                // CDMA is checked for roaming.
                resultType = 5;
            } else if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && (!tm.isNetworkRoaming())) {
                resultType = 4;
            } else {
                // Reached by roaming LTE, roaming EVDO_0, roaming CDMA and any unlisted subtype; a
                // roaming LTE connection, for instance, gives 3.
                resultType = 3;
            }
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            resultType = 2;
        }
        bidParam.put("getConnectionType", resultType);
        return resultType;
    }

    public String getRegion() {
        String region = DevicesUtils.getOsCountryCode(UserApp.curApp());
        // Not cached: the OS country code is read on each call, and REGION is used only when it is
        // null or empty.
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        return REGION;
    }

    public String getTimeZone() {
        String timeZone = DevicesUtils.getOsTimeZone(UserApp.curApp());
        // Read on each call, falling back to TIME_ZONE when the OS value is null or empty.
        if (!TextUtils.isEmpty(timeZone)) {
            return timeZone;
        }
        return TIME_ZONE;
    }

    public String getLanguage() {
        String language = DevicesUtils.getAppLanguage(UserApp.curApp());
        // Read on each call, falling back to LANGUAGE when the app language is null or empty.
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        return LANGUAGE;
    }

    public double getApiVer() {
        return API_VER;
    }

    public int getBidType() {
        return BID_TYPE;
    }

    public String getCurrency() {
        return "CNY";
    }

}
