/*
 * Wraps the AppsFlyer SDK in a lazily created singleton that decides whether attribution may
 * start, starts it, keeps the attribution data it gets back, and reports events. initSDK first
 * runs an IMEI check and a tablet sampling check, and stores each result in shared preferences. If
 * both pass, initAF configures the SDK and calls startReport, which sets isAfReady; the level, day
 * and revenue event methods return early until that flag is set. In delayed mode the SDK waits for
 * a customer user id, which sendAfEvents supplies once manualStartLogSession is called or the
 * stored play time reaches the configured delay. Conversion callbacks fill the af* fields,
 * URL-decode them, persist them and push them to Firebase user properties.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.valdarix.common.DBTConstantReader;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.NDStatisticHelper;
import com.tallara.common.statistic.StatisticHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * AppsFlyer管理类,包括AF事件上报
 * <p>
 * Appsflyer功能
 * 1. 延时上报
 * 2. 正常上报
 */
public class AppsFlyerCommon implements AppsFlyerConversionListener {
    private static final String TAG = "DBT-AppsFlyerManager";
    /**
     * Shared-preferences key for the IMEI filter state: 0 not decided yet, 1 allowed, 2 filtered.
     */
    private static final String SP_DBT_AF_ERROR_IMEI_USER = "dbt_appsflyer_error_imei_user";
    /**
     * Shared-preferences key for the tablet sampling state, using the same 0/1/2 meaning as the
     * IMEI state.
     */
    public static final String SP_DBT_AF_PAD_FILTERED = "dbt_appsflyer_pad_filtered";
    /**
     * Measured in minutes; checkDelayDone multiplies it by 60, so the default delay is 240 seconds
     * of stored play time.
     */
    public static final int DEFAULT_DELAY_TIME = 4;
    private static AppsFlyerCommon instance;
    private static final Object LOCK = new Object();
    /**
     * Key and IV that getBase64Encode and getBase64Decode pass to AESCrypt; initAF decrypts the
     * SDK dev key with them.
     */
    private final String key = "AES_KEY_PLACEHOLDER";
    private final String iv = "0000000000000000";
    private Application application;

    /**
     * Builds the instance on the first call, with a null check both before and inside the
     * synchronized block.
     */
    public static AppsFlyerCommon getInstance() {
        if (instance == null) {
            synchronized (LOCK.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerCommon();
                }
            }
        }
        return instance;
    }

    /**
     * Set only at the end of initAF. A call to initSDK that a filter stopped leaves it false, so a
     * later call runs the checks again; the stored states give the same answer.
     */
    protected boolean isInitedAf = false;// 是否初始化
    // AF信息
    protected String afId, afMediaSource, afCampaign, afChannel, afSiteId, afIsFirstLaunch, // Install data参数
            afStatus, adSet, adSetId, afAd, afAdId; // Open Install data参数
    /**
     * Null until getAllowReport first reads the online parameter; after that it stays cached for
     * the life of the process.
     */
    Boolean isAllowReportState;
    /**
     * Becomes true as soon as start has been called, not when the start callback arrives.
     */
    private boolean isAfReady = false;// AF是否能上报事件
    /**
     * Once true, no more delay checks or customer-id sessions are sent.
     */
    private boolean isDelayDone = false;// 延时结束标志
    private boolean delayReport = false;// AF是否延迟上报
    /**
     * Keeps the AF init performance event to one report per process, even if conversion data
     * arrives more than once.
     */
    private boolean alreadyReportAf = false;// 已经上报过AF性能事件了

    public void initSDK(Application application, boolean delayReport) {
        if (isInitedAf) {
            log("已经初始化AF直接返回");
            return;
        }

        // Both fields are stored before the checks because checkAFIMEI and checkPadFilter read
        // preferences through application.
        this.delayReport = delayReport;
        this.application = application;
        logD("AppsFlyer初始化,是否延时:" + delayReport);

        // 检测imei
        if (!checkAFIMEI())
            return;

        // pad用户过滤
        if (!checkPadFilter()) {
            return;
        }

        // Reached only when the IMEI check and the tablet check both allow this device.
        initAF(application);
    }

    protected void initAF(Application application) {
        // AF性能事件开始
        logD("开始AF性能事件【dbt_performance_AF_INIT_TIME】时间统计");
        // Start time for the performance event; onConversionDataSuccess reads the elapsed time
        // under the same key.
        EventTimeTracker.getInstance().setTrackTime("dbt_performance_AF_INIT_TIME", System.currentTimeMillis());

        // The dev key is stored reversed and encrypted; getBase64Decode reverses it back and
        // decrypts it, and returns an empty string if decryption throws.
        String key = getBase64Decode("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");

        // Only SDK-type apps can replace the key, and only when the constant reader has an
        // appsflyerId entry.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            if (DBTConstantReader.getValue("appsflyerId") != null) {
                key = DBTConstantReader.getValue("appsflyerId");
                logD("修改了appsflyerId，具体id见配置文件");
            }
        }

        AppsFlyerLib.getInstance().init(key, this, application);

        // Sets the device-id collection options before startReport calls start.
        checkCollectIMEI();

        // Verbose SDK logging is on for debug builds or whenever DBTLogger has logging enabled.
        boolean debug = (UserApp.isDebugVersion() || DBTLogger.isShowLog()) ? true : false;
        if (debug) {
            logD("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // In delayed mode the SDK holds its session until a customer user id arrives, which
        // sendAfEvents later supplies. Otherwise the id is set now as deviceId + "|" + id, for
        // example "d1|k1".
        if (delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            String id = AppType.SDK.equals(UserAppHelper.getAppType()) ? UnionIdUtils.getDbtId(UserAppHelper.curApp())
                    : UserAppHelper.getUmengAppKey();
            AppsFlyerLib.getInstance().setCustomerUserId(
                    DevicesUtils.getDeviceId() + "|" + id);
        }

        // AF上报tt_register事件
        AppsFlyerEvent.onEventTTRegisterToAFByInit(UserApp.curApp());

        // Marked before startReport so that a re-entrant initSDK call returns early.
        isInitedAf = true;

        startReport();
    }

    private void startReport() {
        // The dev key argument is null because init already received the key. The result is
        // reported as a track_init callback event, with the numeric error code on failure.
        AppsFlyerLib.getInstance().start(application, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                sendAfCallbackEvent("track_init", "success", null, null, null);
            }

            @Override
            public void onError(int i, String s) {
                sendAfCallbackEvent("track_init", "fail", null, i + "", s);
            }
        });
        // Set right after the start request, so the gated event methods can run before the start
        // callback reports success or failure.
        isAfReady = true;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Each non-null value of a listed key overwrites its field. Null values and unlisted keys
        // leave the earlier field value in place.
        logD("onInstallConversionDataLoaded:  " + conversionData);
        for (String key : conversionData.keySet()) {
            if (conversionData.get(key) == null) {
                continue;
            }
            if ("media_source".equals(key)) {
                afMediaSource = conversionData.get(key).toString();
            } else if ("campaign".equals(key)) {
                afCampaign = conversionData.get(key).toString();
            } else if ("af_siteid".equals(key)) {
                afSiteId = conversionData.get(key).toString();
            } else if ("is_first_launch".equals(key)) {
                afIsFirstLaunch = conversionData.get(key).toString();
            } else if ("af_status".equals(key)) {
                afStatus = conversionData.get(key).toString();
            } else if ("af_channel".equals(key)) {
                afChannel = conversionData.get(key).toString();
            } else if ("adset".equals(key)) {
                adSet = conversionData.get(key).toString();
            } else if ("adset_id".equals(key)) {
                adSetId = conversionData.get(key).toString();
            } else if ("af_ad".equals(key)) {
                afAd = conversionData.get(key).toString();
            } else if ("af_ad_id".equals(key)) {
                afAdId = conversionData.get(key).toString();
            }
        }

        // Decoding runs before the Google check and before persisting, so both use the decoded
        // values.
        decodeAfData();
        // Google-channel check on the decoded media source and channel.
        onEventGoogleWords(application, afMediaSource, afChannel);

        // 保存AF归因信息
        getSpUtil().setString(application, "AF_MEDIA_SOURCE", afMediaSource);
        getSpUtil().setString(application, "AF_CAMPAIGN", afCampaign);
        getSpUtil().setString(application, "APPSFLY_ID", getAppsFlyerId());
        getSpUtil().setString(application, "AF_SITE_ID", afSiteId);
        getSpUtil().setString(application, "AF_STATUS", afStatus);
        getSpUtil().setString(application, "AF_ADSET", adSet);
        getSpUtil().setString(application, "AF_AD", afAd);
        getSpUtil().setString(application, "AF_ADSET_ID", adSetId);
        getSpUtil().setString(application, "AF_AD_ID", afAdId);

        // Uses the decoded status, media source, campaign and site id.
        setUserProperty(afStatus, afMediaSource, afCampaign, afSiteId);

        if (alreadyReportAf == false) {
            // 结束AF性能事件
            logD("结束AF性能事件【dbt_performance_AF_INIT_TIME】时间统计");
            // If no start time is found under the key, the event is skipped, but the flag below is
            // still set.
            Long d = EventTimeTracker.getInstance().getNowTimeDiffFromEvent("dbt_performance_AF_INIT_TIME");
            if (d != null) {
                HashMap<String, Object> p = new HashMap<>();
                p.put("name", "af_callback");
                p.put("_duration_ms", d);
                StatisticHelper.onNewEvent("dbt_performance", p, new int[]{0});
            }

            alreadyReportAf = true;
        } else {
            logD("已经上报AF性能事件，单次启动只上报一次");
        }
    }

    private void decodeAfData() {
        // Each field is decoded only when non-empty. If decoding throws, the field keeps its raw
        // value; for example "a%20b" becomes "a b". The adset and ad fields are not decoded.
        if (!TextUtils.isEmpty(afMediaSource)) {
            try {
                afMediaSource = URLDecoder.decode(afMediaSource, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afCampaign)) {
            try {
                afCampaign = URLDecoder.decode(afCampaign, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afSiteId)) {
            try {
                afSiteId = URLDecoder.decode(afSiteId, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afIsFirstLaunch)) {
            try {
                afIsFirstLaunch = URLDecoder.decode(afIsFirstLaunch, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afStatus)) {
            try {
                afStatus = URLDecoder.decode(afStatus, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afChannel)) {
            try {
                afChannel = URLDecoder.decode(afChannel, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        // Failure is only logged; the af* fields keep their earlier values.
        logD("onInstallConversionFailure:  " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        // Only logged; open-attribution data does not update the af* fields.
        logD("onAppOpenAttribution:  " + conversionData);
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        // Only logged, with no state change.
        logD("onAttributionFailure:  " + errorMessage);
    }

    /**
     * 媒体源为googleadwords_int时，以渠道名上报一次AF事件
     */
    private void onEventGoogleWords(Context context, String media, String channel) {
        // Runs only when the media source contains googleadwords_int and the channel is non-empty.
        // The event name is the channel itself, and a flag named "Appsflyer_Google_<channel>" (for
        // channel c1, "Appsflyer_Google_c1") limits it to once per channel per install.
        if (media == null || channel == null || !media.contains("googleadwords_int")
                || TextUtils.isEmpty(channel)) {
            return;
        }

        String af_media_source = "Appsflyer_Google_" + channel;
        if (!getSpUtil().getBoolean(application, af_media_source, false)) {
            onEvent(context, channel);
            getSpUtil().setBoolean(application, af_media_source, true);
        }
        return;
    }

    /**
     * 获取Appsflyer ID
     */
    private String getAppsFlyerId() {
        // Cached once the SDK returns a non-empty id; while it stays empty, every call asks the
        // SDK again.
        if (TextUtils.isEmpty(afId)) {
            afId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            log("af_id:" + afId);
        }
        return afId;
    }

    /**
     * 检测是否需要上传IMEI，非google渠道手动设置IMEI和AndroidId
     */
    protected void checkCollectIMEI() {
        // Only channels whose name does not contain "google" get here; a null channel is skipped
        // too. For them the SDK's own IMEI and Android ID collection is turned off and the values
        // come from DevicesUtils.
        String channel = ChannelUtil.instance().getAppChannel();
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getIMEI());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            // SDK_INT > 28 means API 29 and above.
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);//Android Q (API 29)以上收集OAID
            }
        }
    }

    /**
     * Appsflyer上报事件入口
     */
    public void onEvent(Context ctx, final String eventName) {
        // Events sent without data carry a single entry, up=1.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("up", 1);
        onEvent(ctx, eventName, eventValue);
    }

    public void onEvent(Context ctx, final String eventId, Map<String, Object> eventData) {
        // With a null context the event is dropped and no callback event is sent.
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }

        // The request's outcome is reported as a send_event callback event, but only when the
        // online parameter allows it.
        AppsFlyerLib.getInstance().logEvent(ctx, eventId, eventData, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (getAllowReport()) {
                    sendAfCallbackEvent("send_event", "success", eventId, null, null);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (getAllowReport()) {
                    sendAfCallbackEvent("send_event", "fail", eventId, i + "", s);
                }
            }
        });

        // Logged right after the request is queued, before its outcome is known.
        log("AF事件上报：" + eventId + (eventData != null ? ",param" + eventData.toString() : ""));
    }

    private boolean getAllowReport() {
        if (isAllowReportState == null) {
            // Missing or non-numeric values count as 0, so reporting stays off unless the online
            // parameter holds a non-zero integer.
            isAllowReportState = (TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("report_af_event_state"), 0) == 0) ? false : true;
        }
        return isAllowReportState;
    }

    /**
     * 主动触发延时结束
     */
    public void manualStartLogSession() {
        // Has an effect only in delayed mode and only once; after it, onEventOnLineTime stops
        // checking the delay.
        if (delayReport && !isDelayDone) {
            sendAfEvents();
            isDelayDone = true;
            log("主动触发延时结束....");
        } else {
            log("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" + isDelayDone);
        }
    }

    /**
     * 定时发送AF事件
     */
    protected void onEventOnLineTime(Long time, int delayBySecond) {
        logD("AF获取用户时长：" + time);
        // 游戏时长到达 10分钟/40分钟 时尝试上报tt_register事件给AF
        if (600 > (time - delayBySecond) && 600 <= time && isAfReady) {
            logD("游戏时长到10分钟尝试上报tt_register事件");
            AppsFlyerEvent.onEventTTRegisterToAFByTime10(UserApp.curApp());
        }
        // The same crossing test at 2400 seconds.
        if (2400 > (time - delayBySecond) && 2400 <= time && isAfReady) {
            logD("游戏时长到40分钟尝试上报tt_register事件");
            AppsFlyerEvent.onEventTTRegisterToAFByTime40(UserApp.curApp());
        }


        // checkDelayDone compares against the stored liveTime preference, not the time passed in
        // here.
        if (delayReport && !isDelayDone) {
            isDelayDone = checkDelayDone();
            if (isDelayDone) {
                logD("延时上报结束");
                sendAfEvents();
            }
        }
    }

    /**
     * 发送AF事件
     */
    private void sendAfEvents() {
        // Same id as initAF builds, but the device id is read with getDeviceId(false).
        String id = AppType.SDK.equals(UserAppHelper.getAppType()) ? UnionIdUtils.getDbtId(UserAppHelper.curApp())
                : UserAppHelper.getUmengAppKey();

        //发送AF事件
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
                DevicesUtils.getDeviceId(false) + "|" + id,
                application);
    }

    /**
     * 定时发送时间等级AF事件
     */
    protected void onEventOnLineTimeNum(int level) {
        // Nothing is sent until startReport has run.
        if (!isAfReady) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        Context ctx = UserApp.curApp();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Two AF events go out per level, plus one Firebase event; level 3 gives af_level_achieved
        // with af_level=3, then time_level_3.
        eventValue.put("af_level", level);
        onEvent(ctx, "af_level_achieved", eventValue);

        // 发送AF和firebase时长事件
        String game_af_key = "time_level_" + level;
        onEvent(ctx, game_af_key);

        DBTClient.getManager(FirebaseManager.class).onEventBundle(game_af_key, new Bundle());
        log("上报给AF服务器时长事件级：" + level);
    }

    /**
     * 检测延时上报是否结束
     */
    protected boolean checkDelayDone() {
        // Default delay in minutes. The online value g_startAFDelayTime can be fractional, and a
        // parse error keeps the default.
        double c_delay = DEFAULT_DELAY_TIME ; //延迟上报时长，单位：分钟
        // 从后台在线参数获取参数
        String delayTime = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        if (!TextUtils.isEmpty(delayTime)) {
            try {
                c_delay = Double.valueOf(delayTime);
                logD("获取到在线参数配置的延时时长delayTime：" + c_delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In seconds; an online value of "0.5" gives 30.
        double delay = 60 * c_delay;// 延迟上报时长

        boolean isDone;
        // Stored play time in seconds, saved as a string, with "0" when absent.
        String duration = getSpUtil().getString(application, "liveTime", "0");
        int time = Integer.valueOf(duration);
        if (time >= delay) {
            isDone = true;
        } else {
            isDone = false;
        }

        log("延时时长（秒）：" + delay + ",用户游戏时长（秒）：" + duration + "是否延时结束:" + isDone);
        return isDone;
    }

    private void setUserProperty(String afStatus, String mediaSource, String campaign, String siteId) {
        //AF初始化信息上报
        log("开始上报AF初始化信息到新事件统计");
        // These ids come from UnionIdUtils, not from the fields just filled. The composed string
        // is ids + campaign + media, uploaded only when the ids are non-empty.
        String afIds = UnionIdUtils.getAppsflyerId(application);
        String afMedia = UnionIdUtils.getAppsflyerMedia(application);
        String afCamp = UnionIdUtils.getAppsflyerCamp(application);

        if (!TextUtils.isEmpty(afIds)) {
            NDStatisticHelper.notifyIdFetchedAndUploadIfNecessary("af_ids_compose", (afIds + afCamp + afMedia), 3);
        }

        log("开始上报AF初始化信息到Firebase");
        // A status containing "Organic" gives Originals, any other non-empty status gives
        // Purchasers, and an empty status gives Unknow.
        if (!TextUtils.isEmpty(afStatus)) {
            if (afStatus.contains("Organic"))
                FirebaseHelper.setUserProperty("user", "Originals");
            else
                FirebaseHelper.setUserProperty("user", "Purchasers");
        } else {
            FirebaseHelper.setUserProperty("user", "Unknow");
        }

        // Joins the non-empty parts with "_"; media "m", empty campaign and site "s" give "m_s",
        // and all empty gives an empty property.
        StringBuilder ikeys = new StringBuilder();
        if (!TextUtils.isEmpty(mediaSource)) {
            ikeys.append(mediaSource);
        }
        if (!TextUtils.isEmpty(campaign)) {
            if (!TextUtils.isEmpty(ikeys.toString())) {
                ikeys.append("_");
            }
            ikeys.append(campaign);
        }
        if (!TextUtils.isEmpty(siteId)) {
            if (!TextUtils.isEmpty(ikeys.toString())) {
                ikeys.append("_");
            }
            ikeys.append(siteId);
        }
        FirebaseHelper.setUserProperty("tuiguang", ikeys.toString());
    }

    protected void onEventNextDayStart(Context ctx) {
        if (!isAfReady) {
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }

        // The day number picks a per-day flag; day 3 uses key appsflyer_3_day_start_key and event
        // day_3_start.
        int day = AppLuncherDayUtil.getInstance().getLauncherDays(ctx);
        String spKey = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", day);
        // The flag is stored as the string "false"/"true" and read back through TypeUtil.
        String dayStartUpload = getSpUtil().getString(application, spKey, String.valueOf(false));
        if (!TypeUtil.ObjectToBoolean(dayStartUpload)) {
            // Only days 1 to 7 are reported. Days 2 and 3 also send a tt_register event.
            if (day >= 1 && day <= 7) {
                String dayKey = String.format(Locale.ENGLISH, "day_%d_start", day);
                onEvent(ctx, dayKey);
                DBTClient.getManager(FirebaseManager.class).onEventBundle(dayKey, new Bundle());

                if (day == 2) {
                    AppsFlyerEvent.onEventTTRegisterToAFByDay2(UserApp.curApp());
                } else if (day == 3) {
                    AppsFlyerEvent.onEventTTRegisterToAFByDay3(UserApp.curApp());
                }

                // The flag is set only after reporting, so days outside 1 to 7 are checked again
                // on each call.
                getSpUtil().setString(application, spKey, String.valueOf(true));
            } else {
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", day));
            }
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", day));
        }
    }

    protected void onEventRevenue(Context ctx, Float revenue, String af_content_type, String af_content_id, String currency) {
        if (!isAfReady) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // appsflyer日收益统计
        String curChannel = ChannelUtil.instance().getAppChannel();
        // Channels whose name contains "google" send no revenue event.
        if (!TextUtils.isEmpty(curChannel) && curChannel.contains("google")) {
            DBTLogger.LogD(TAG, "google play not report af event");
            return;
        }
        float ratioDef = 0.7f;
        // -1 marks a missing online value. The ratio then comes from the ads constant
        // "revenue_proportion", or 0.7 if that is absent or not a number.
        float revenueRatio = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"), -1);
        //上报收入到Appsflyer
        Map<String, Object> eventValue2 = new HashMap<String, Object>();
        if (revenueRatio == -1) {
            revenueRatio = ratioDef;
            String revenueProportion = AdsContantReader.getAdsContantValueString("revenue_proportion", null);
            if (null != revenueProportion) {
                try {
                    revenueRatio = Float.parseFloat(revenueProportion);
                } catch (NumberFormatException e) {
                    revenueRatio = ratioDef;
                }
            }
        }
        // Reported revenue is scaled; 2.0 with the default ratio gives 1.4.
        eventValue2.put("af_revenue", revenue * revenueRatio);
        eventValue2.put("af_content_type", af_content_type);
        eventValue2.put("af_content_id", af_content_id);
        eventValue2.put("af_currency", currency);
        onEvent(ctx, "in_app_purchase", eventValue2);
        logD("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + af_content_id + "," + revenue + "," + revenueRatio + "," + currency + ";");
    }

    /**
     * Forwards to logD.
     */
    protected static void log(String log) {
        logD(log);
    }

    protected static void logD(String log) {
        Log.d(TAG, log);
    }

    protected static void logFB(String log) {
        // Uses a separate tag from the AppsFlyer log lines.
        Log.d("DBT-Friebase", log);
    }

    private SharedPreferencesUtil getSpUtil() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * pad用户随机过滤，随机数大于60的用户不回传到appsflyer
     *
     * 0--未定义
     * 1--没有被过滤
     * 2--被过滤了
     */
    protected boolean checkPadFilter() {
        // 当前为平板设备
        if (isTabletDevice(UserApp.curApp())) {
            // The sampling decision is made once and saved, so a tablet gets the same answer on
            // later launches. A draw of 60 or less keeps it; otherwise it is filtered. Non-tablets
            // always pass.
            int state = 0;
            state = getSpUtil().getInt(application, SP_DBT_AF_PAD_FILTERED, 0);

            if (state == 0) {
                // 随机数小于等于60，则不被过滤
                int t = CommonUtil.getRandom(1, 100);
                logD("平板用户-随机过滤用户随机数:" + t);
                if (t <= 60) {
                    state = 1;
                } else {
                    state = 2;
                }
                getSpUtil().setInt(application, SP_DBT_AF_PAD_FILTERED, state); // 保存
            }

            if (state == 2) {
                logD("平板用户-被过滤了");
                return false;
            } else {
                logD("平板用户-不被过滤");
                return true;
            }
        }
        return true;
    }

    protected boolean checkAFIMEI() {
        // 国外App直接初始化AF
        boolean isInternalApp = ContantReader.getAdsContantValueInt("AppLocation", 0) == 1;
        if (isInternalApp) {
            logD("国外App不检查imei");
            return true;
        }

        // android 10直接初始化
        if (Build.VERSION.SDK_INT >= 29) {
            logD("Andriod高于10系统，不需要过滤IMEI");
            return true;
        }

        // 如果target sdk > =23 直接初始化
        try {
            // A target SDK of 23 or higher passes. If reading it throws, control falls through to
            // the IMEI check.
            if (UserAppHelper.curApp().getApplicationInfo().targetSdkVersion >= 23) {
                logD("TargetSDK 大于23 不需要过滤IMEI");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 异常imei用户过滤流程
        int state = 0;
        // State 0 means no decision yet. A valid IMEI stores 1; an invalid one is kept with a draw
        // of 40 or less, otherwise filtered. Either result is saved.
        state = getSpUtil().getInt(application, SP_DBT_AF_ERROR_IMEI_USER, 0);

        if (state == 0) { //新用户
            // 异常imei用户 0--未定义   1--正常用户  2--异常用户
            String imei = DevicesUtils.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {
                int t = CommonUtil.getRandom(1, 100);
                if (t <= 40) {
                    state = 1;
                } else {
                    state = 2;
                }
                getSpUtil().setInt(application, SP_DBT_AF_ERROR_IMEI_USER, state); // 保存
                logD("imei is error:" + imei + ", random = " + t);
            } else {
                getSpUtil().setInt(application, SP_DBT_AF_ERROR_IMEI_USER, 1);
            }
        }
        // Only state 2 blocks init; a stored 1 passes without reading the IMEI again.
        if (state == 2) { // 被过滤了
            logD("IMEI号校验失败,不初始化AF");
            return false;
        }

        return true;
    }

    /**
     * 判断是不是平板
     */
    private boolean isTabletDevice(Context context) {
        // True for the LARGE and XLARGE screen-size buckets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 数据加密
     *
     * @param pwd 待加密数据
     * @return 加密数据
     */
    public String getBase64Encode(String pwd) {
        // AES-encrypts, then reverses the string; getBase64Decode undoes these steps in the
        // opposite order. If reversing throws, the encrypted text is returned; if encryption
        // throws, an empty string is returned.
        String encode = "";
        try {
            encode = AESCrypt.encrypt(pwd, key, iv);
            encode = CommonUtil.getReverseString(encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * 带加密的数据解密
     *
     * @param encrypt 加密数据
     * @return 解密数据
     */
    public String getBase64Decode(String encrypt) {
        String decode = "";
        // The result stays empty unless reversing and decryption both succeed.
        try {
            encrypt = CommonUtil.getReverseString(encrypt);
            decode = new String(AESCrypt.decrypt(encrypt, key, iv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    private void sendAfCallbackEvent(String type, String status, String name, String errotype, String error_msg) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("type", type);
        // Empty values are left out. The error type is kept only if it parses as an int.
        if (!TextUtils.isEmpty(status)) {
            eventData.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            eventData.put("name", name);
        }
        if (!TextUtils.isEmpty(errotype)) {
            try {
                eventData.put("errotype", Integer.parseInt(errotype));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(error_msg)) {
            // Messages over 200 characters are cut to their first 198 characters.
            if (error_msg.length() > 200) {
                error_msg = error_msg.substring(0, 198);
            }
            eventData.put("error_msg", error_msg);
        }

        // The callback outcomes go through StatisticUtils, while the performance event in
        // onConversionDataSuccess uses StatisticHelper.
        StatisticUtils.onNewEvent("af_callback", eventData, new int[] {1});
    }
}
