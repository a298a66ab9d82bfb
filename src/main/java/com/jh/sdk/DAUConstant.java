/*
 * Builds the query strings that describe the device, the app, its channel and a single ad slot,
 * and sends signed reports on a background thread pool. setReportParams must run first to cache
 * the device and app part. getReportParams adds attribution fields, read fresh on each call, to
 * that cache. getParam puts this together with the per-ad fields from a map and with the rota test
 * labels held in DAUAdzManager's adzMap. reportSever adds an MD5 sign and picks the host, ip and
 * port from DBTNetHost's "adsup" entries, or from the built-in constants when those entries are
 * empty.
 */
package com.jh.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.tallara.common.statistic.StatisticFilter;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUConstant {
    public static final double SDK_VER = 6.72;
    /**
     * Default port, used when no port can be parsed from the configured host or ip.
     */
    public static final int Reprot_Server_Port = 7001;
    private static String UP_VER = "3.0";//灰度SDK升级版本号
    /**
     * Stored encoded; it is passed through EncodeUtil.getBase64Decode before it is used as the
     * fallback host.
     */
    public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
    public static final String Reprot_Server_Ip = "203.0.113.10";
    static DAUConstant instance;
    private int mShowMoreDate = 0;

    /**
     * Creates the shared instance lazily and takes the lock only while it is still null.
     */
    public static DAUConstant getInstance() {
        if (instance == null) {
            synchronized (DAUConstant.class) {
                if (instance == null) {
                    instance = new DAUConstant();
                }
            }
        }
        return instance;
    }

    /**
     * Returns nothing: the send runs on the pool and any exception is only printed. The sign is
     * the lowercase MD5 of the unsigned data, so "a=1" is sent as "a=1&sign=<md5 of a=1>".
     */
    public void reportSever(final String data) {
        // The field already creates the pool when the object is built, so this only replaces it if
        // it has been set to null.
        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String data1 = data;
                    String md5Str = EncryptUtil.getMD5String(data);
                    data1 = data1 + "&sign=" + md5Str.toLowerCase();
                    String host = DBTNetHost.getInstance().getBizHost("adsup");
                    String ip = DBTNetHost.getInstance().getBizIp("adsup");
                    int port = Reprot_Server_Port;
                    String domnain = "";
                    // If either "adsup" entry is empty, the decoded built-in domain, the built-in
                    // IP and port 7001 are used.
                    if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
                        NetUtil.sendDataByDbtClient(data1, EncodeUtil.getBase64Decode(Reprot_Server_Domain), Reprot_Server_Ip, port);
                    } else {
                        // 解析ip和端口
                        host = host.replace("https://", "");
                        host = host.replace("http://", "");
                        String[] hosts = host.split(":");
                        if (hosts != null && hosts.length == 2) {
                            host = hosts[0];
                            domnain = hosts[1];
                        }
                        if (ip.contains(":")) {
                            String[] ips = ip.split(":");
                            if (ips != null && ips.length == 2) {
                                ip = ips[0];
                                if (TextUtils.isEmpty(domnain)) {
                                    domnain = ips[1];
                                }
                            }
                        }
                        // When neither entry has a port, the parsed host is sent with the built-in
                        // IP and the default port, not with the configured ip.
                        if (TextUtils.isEmpty(domnain)) {
                            NetUtil.sendDataByDbtClient(data1, host, Reprot_Server_Ip, Reprot_Server_Port);
                        } else {
                            // Port text that is not numeric makes parseInt throw; the catch below
                            // then drops the report.
                            port = Integer.parseInt(domnain);
                            NetUtil.sendDataByDbtClient(data1, host, ip, port);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    ExecutorService service = Executors.newCachedThreadPool();


    /**
     * A missing or empty game_name or mode_name becomes "". A missing mode_level becomes the text
     * "null", because String.valueOf never yields an empty string.
     */
    public String getGameParam() {
        HashMap<String, Object> params = StatisticFilter.getInstance().getGameProperties();
        String gameName = (String) params.get("game_name");
        gameName = TextUtils.isEmpty(gameName) ? "" : gameName;
        String modeName = (String) params.get("mode_name");
        modeName = TextUtils.isEmpty(modeName) ? "" : modeName;
        String modeLevel = String.valueOf(params.get("mode_level"));
        modeLevel = TextUtils.isEmpty(modeLevel) ? "" : modeLevel;
        return "&gameName=" + gameName + "&modeName=" + modeName + "&modeLevel=" + modeLevel;
    }

    /**
     * rotaId is converted with TypeUtil.ObjectToInt and looked up in adzMap; the rota and group
     * test labels stay empty when there is no entry. Keys missing from the map are added as the
     * text "null" by string concatenation.
     */
    public String getParam(HashMap<String, Object> map) {
        String rotaTest = "";
        String groupTest = "";
        int rotaId = TypeUtil.ObjectToInt(map.get("rotaId"));
        if (DAUAdzManager.getInstance().adzMap.containsKey(rotaId)) {
            AdzTag adzTag = DAUAdzManager.getInstance().adzMap.get(rotaId);
            if (adzTag != null) {
                rotaTest = adzTag.getRotaTest();
                DAULogger.LogE("setReportParams  rotaTest : " + rotaTest);
                groupTest = adzTag.getGroupTest();
                DAULogger.LogE("setReportParams  groupTest : " + groupTest);
            }
        }

        String param = "";
        // Device, app and attribution part; its device fields are empty until setReportParams has
        // run. Every field that follows begins with "&".
        param += getInstance().getReportParams();
        param += "&adzType=" + map.get("adzType");
        param += "&platformId=" + map.get("platformId");
        param += "&adzId=" + map.get("adzId");
        param += "&setId=" + map.get("setId");
        param += "&flowGroupId=" + map.get("flowGroupId");
        param += "&rotaId=" + map.get("rotaId");
        param += "&adzReserved=" + map.get("adzReserved");
        param += "&setReserved=" + map.get("setReserved");
        param += "&flowGroupReserved=" + map.get("flowGroupReserved");
        param += "&rotaReserved=" + map.get("rotaReserved");
        param += "&rotaTest=" + rotaTest;
        param += "&groupTest=" + groupTest;
        // A new random UUID is added on each call, so no two parameter strings are the same.
        param += "&uuid=" + UUID.randomUUID().toString();

        return param;

    }

    /**
     * Cached "key=value&...devType=1" string, rebuilt in full by setReportParams.
     */
    private String reportParams = "";

    /**
     * Fields go into a HashMap, so their order in the output follows hashing, not the order of the
     * puts, and a repeated key keeps one entry. Only model is URL-encoded here.
     */
    public void setReportParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", DAUAdzManager.getInstance().appId);
        map.put("appVer", VersionUtils.getInstance().getVersionName(context));  //app版本号
        map.put("osVer", Build.VERSION.RELEASE);                                 //os版本号
        map.put("pkg", CommonUtil.getAppPkgName(context));                       //包名
        map.put("tchnl", ChannelUtil.instance().getUmengChannel());        //渠道
        map.put("insver", InstallUtils.getInstance().getInstallVersion(context));//首次安装的时候的终端上的版本号。如果没安装过app，则为空字符串
        map.put("deviceId", DevicesUtils.getDeviceId(false));             //唯一标识
        // 1 for a rooted device, 0 otherwise.
        if (DevicesUtils.isRootSystem()) {
            map.put("isbroken", String.valueOf(1));     //是否破解（越狱）的设备
        } else {
            map.put("isbroken", String.valueOf(0));     //是否破解（越狱）的设备
        }
        map.put("aid", DevicesUtils.getAndroidId());                       //androi id
        map.put("model", ClassUtil.toURLEncoded(DevicesUtils.getMode()));                        //android机型
        map.put("imei", DevicesUtils.getIMEI());                           //设备imei号
        map.put("imsi", DevicesUtils.getIMSI());                            //用户国际imsi
        map.put("mac", DevicesUtils.getLocalMacAddress(context));                            //mac地址
        map.put("upVer", UP_VER);                                 //SDK升级后的版本号
        // The app channel with DAUAdzManager's test marker added directly to its end.
        map.put("chnl", ChannelUtil.instance().getAppChannel() + DAUAdzManager.getInstance().chanl_TestAB);    //测不测试标记
        map.put("gaid", AdvertisingId.getIntance().getGAID());
        map.put("instDay", String.valueOf(AppLuncherDayUtil.getInstance().getLauncherDays(context)));
        // SDK-type apps use the union id of the current app; other apps use the app key from
        // UnionIdUtils.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            map.put("dbtid", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            map.put("dbtid", UnionIdUtils.getInstance().getUmengAppKey());
        }
        map.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
        map.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
        map.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
        map.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());
        map.put("chnl2Flag", ChannelUtil.instance().getAppChannel2());
        map.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
        map.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
        map.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
        map.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());

        Map<String, Object> deviceInfo = SystemInformation.getInstance(context).getDeviceInfo();
        map.put("instTime", String.valueOf(InstallUtils.getInstance().getFirstInstallTime(context)));  //安装时间距1970-01-01之间间隔的毫秒数
        map.put("fstOpenTime", String.valueOf(InstallUtils.getInstance().getCurrentInstallTime(context)));  //首次打开时间距1970-0101之间间隔的毫秒数
        // If "_brand" is missing, toLowerCase throws before the cache is reset, and the earlier
        // reportParams is left in place.
        map.put("brand", ((String) deviceInfo.get("_brand")).toLowerCase());
        if (DevicesUtils.isTabletDevice(context)) {
            map.put("ifTablet", "1");   //设备类型标志（0: 手机   1平板）
        } else {
            map.put("ifTablet", "0");   //设备类型标志（0: 手机   1平板）
        }
        map.put("manuFacturer", (String) deviceInfo.get("_mfr"));
        map.put("devModel", (String) deviceInfo.get("_dev_model"));
        map.put("osType", "1");
        map.put("lang", DevicesUtils.getOsLanguage(context));
        map.put("zone", DevicesUtils.getOsTimeZone(context));
        // Cleared before the rebuild so that repeated calls do not add to the old text.
        reportParams = "";
        for (Map.Entry<String, String> str : map.entrySet()) {
            reportParams += str.getKey() + "=" + str.getValue() + "&";
        }
        // The fixed last field takes up the trailing "&", so {appId=7} gives "appId=7&devType=1".
        reportParams += "devType=1";

        DAULogger.LogDByDebug("setReportParams  reportParams : " + reportParams);
    }


    /**
     * Each of the four attribution fields begins with "&", so the result can be added straight
     * after reportParams. The order of the fields depends on hashing.
     */
    public String getAfReportParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("afId", UnionIdUtils.getAppsflyerId(context));
        map.put("media", UnionIdUtils.getAppsflyerMedia(context));
        map.put("camp", UnionIdUtils.getAppsflyerCamp(context));
        map.put("siteId", UnionIdUtils.getAppsflyerSetid(context));
        String afReportParams = "";
        for (Map.Entry<String, String> str : map.entrySet()) {
            afReportParams += "&" + str.getKey() + "=" + str.getValue();
        }
        return afReportParams;
    }

    public String getReportParams() {
        // The attribution fields are read again from the current app on every call; only the
        // device part is cached.
        return reportParams + getAfReportParams(UserAppHelper.curApp());
    }


}
