/*
 * Runs ads through the Google Mobile Ads SDK for one banner, two interstitial slots (a regular one
 * and a game-play one), a rewarded video and a rewarded interstitial ("insert video"), and reports
 * each step of their life to the framework's report server and statistics events. initApplication
 * creates the Handler that every delayed retry uses. initAds starts SDK initialization. Each init*
 * method stores its config and listener even when the SDK is not ready, and the init-complete
 * callback replays whatever was stored. Load callbacks keep the ad and set a loaded flag, show
 * methods use up that flag, and dismiss callbacks close the ad and schedule the next load. The
 * scratch field mPid and the one-shot report flags are shared by all formats, so the order of
 * calls matters.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.jh.adapters.AdmobManager;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.NumUtil;
import com.jh.view.BannerCantiner;
import com.my.target.common.MyTargetPrivacy;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetworkManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tapjoy.Tapjoy;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DAUAdsManagerAdmob extends DAUAdsManagerBase {

    // admob adapter Name
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    /**
     * Lazily created singleton. getInstance builds it inside a lock on the class after a second
     * null check.
     */
    static DAUAdsManagerAdmob instance = null;

    private static long ONE_HOUR_TIME = 60 * 60;
    private Context mContext;
    /**
     * Uppercase hex MD5 of the device's ANDROID_ID. getInstance recomputes it on every call, and
     * getRequest registers it as a test device when test mode is on.
     */
    public static String TestDevicesId;

    //admob 参数
    String mAppid = null;
    /**
     * Scratch ad unit id written by getAppIdPid and shared by every format. Each init copies it
     * into its own field right away (mInterPid, mGamePlayInterPid, mVideoIds, mInsertVideoIds),
     * and the banner passes it straight to setAdUnitId, so a later parse for another format cannot
     * change an ad that is already set up.
     */
    String mPid = null;
    //admob banner
    private AdView mBanner = null;
    private String mBannerAdzId;
    //admob interstitialAd
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mInterstitialAdGamePlay = null;
    /**
     * Close guards for the full-screen formats. A close can arrive from the SDK dismiss callback
     * and also from a touch on the full-screen overlay. The flag makes the second arrival a no-op,
     * and it is set back to false just before each show.
     */
    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    //Banner 是否加载完成
    private boolean mBannerLoaded = false;
    //是否请求展示Banner
    private boolean mGameShowBanner = false;
    //admob video
    private RewardedAd mVideoAd = null;
    //视频是否加载好
    private boolean mVideoLoaded = false;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private static int TIME_OUT = 3 * 1000;

    private String mVideoLoadName;
    private String mGamePlayIntersLoadName;
    private String mIntersLoadName;
    private String mBannerLoadName;

    private DAUBannerListener mDAUBannerListener;
    private DAUInterstitialListener mDAUInterstitialListener;
    private DAUVideoListener mDAUVideoListener;
    private DAUInterstitialListener mDAUInterstitialGamePlayListener;

    private boolean isTimeOut = false;
    private int downNumber = 5;

    /**
     * Last position given to showBanner. 2 aligns the banner to the top and any other value to the
     * bottom. onAdLoaded reuses it when it replays a deferred show.
     */
    private static int mAdPos = 1;
    /**
     * Platform id placed in every report map and passed with paid events. adsOnNewEvent and
     * adsOnNewEventError write the same literal 108 on their own, so changing this value does not
     * change those events.
     */
    private static int platformId = 108;

    //是否初始化完成
    private boolean mMobileAdsInit = false;
    private boolean isHighMemorySDK = false;
    /**
     * Per adzId, whether the ad now on screen has been clicked. reportShowAd stores false and
     * reportClickAd sets it to true. When a key is absent, no show was ever reported for that
     * slot, and clicks on it are ignored.
     */
    private Map<String, Boolean> clickMap = new HashMap();
    private DAUBannerConfig mDAUBannerConfig;
    private DAUInterstitialConfig mDAUInterstitialConfig;
    private DAUInterstitialConfig mDAUInterstitialGamePlayConfig;

    /**
     * One-shot flags shared by all formats. reportShowAd arms the video-complete report,
     * reportRequestAd arms the request-error report and reportRequestAdScucess arms the show-error
     * report. Each matching report clears its flag, so it fires at most once per arming.
     */
    protected boolean canReportVideoCompleted = false;
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;

    //当前banner的广告加载是否被点击过
    private boolean mHasBannerClick = false;
    /**
     * Delay in milliseconds (30 s) before an interstitial load is retried after a failure. A retry
     * after a close uses a fixed 3000 ms instead.
     */
    private int DELAY_TIME = 30 * 1000;

    //是否需要拉取下一个广告
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    /**
     * Set by a successful load and cleared when the ad is shown, so the isReady methods report
     * true only for an ad that has not been shown yet.
     */
    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;
    /**
     * Time in seconds since the epoch when an AdMob-served interstitial appeared. 0 means there is
     * no close duration to report.
     */
    private long intersShowTime = 0;
    private long gamePlayIntersShowTime = 0;

    /**
     * Thresholds paired by index with the levels in the next array. handleAdsLevel fires an event
     * only when a running count equals a threshold exactly: the 10th count gives level 4 and the
     * 11th gives nothing.
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private DAUVideoConfig mDAUVideoConfig;
    private boolean mVideoComplete = false;
    private String mVideoIds = "";

    /**
     * Banner creation waits until the game reports that its first scene has loaded. Until then
     * initBanner only stores its arguments.
     */
    private boolean isGameFirstSceneLoad = false;
    //插屏视频
    private String mInsertVideoAdzId;
    private String mInsertVideoIds = "";
    private boolean isInsertVideoClose = false;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false; //插屏视频是否加载好
    private boolean mInsertVideoComplete = false;
    private DAUVideoListener mDAUInsertVideoListener;
    private DAUVideoConfig mDAUInsertVideoConfig;
    private String mInsertVideoLoadName;

    /**
     * View tree built once: parentLayout is laid over the activity's content, bottomContainer sits
     * inside it, mBannerCantiner inside that, and the AdView inside mBannerCantiner.
     */
    private RelativeLayout parentLayout;
    private RelativeLayout bottomContainer;
    private BannerCantiner mBannerCantiner;
    /**
     * Pixel height of the adaptive banner size. The containers use it in showBanner, and
     * getBannerHeight returns it.
     */
    private int mBannerHeight;
    private int mBannerDstY;

    /**
     * Created in initApplication. The retry and reload posts call it without a null check, so
     * initApplication has to run before any interstitial fails to load or closes, and before any
     * video fails to load.
     */
    private Handler mHandler;
    private String mInterAdzId;
    private String mInterGamePlayAdzId;
    private String mVideoAdzId;

    /**
     * Start times in milliseconds, stamped when each load is issued. Report methods subtract them
     * from the current time to get fill or failure durations.
     */
    private double splashStartTime = 0;
    private double bannerStartTime = 0;
    private double interStartTime = 0;
    private double interGamePlayStartTime = 0;
    private double videoStartTime = 0;
    private double videoInterStartTime = 0;

    /**
     * Close time shared by both interstitial slots. A show request within 2000 ms of either slot
     * closing is ignored.
     */
    private long mIntersCloseTime;

    /**
     * The load callbacks and ad unit ids are kept so the retry runnables can issue a new load with
     * the same callback. loadInterstitial clears the callback before it re-initializes.
     */
    private InterstitialAdLoadCallback mInterAdLoadListener;
    private String mInterPid;
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;

    public static DAUAdsManagerBase getInstance() {
        // Computed before the null check, so the test id is refreshed even when the instance
        // already exists.
        TestDevicesId = md5(Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), "android_id")).toUpperCase();
        if (instance == null) {
            synchronized (DAUAdsManagerAdmob.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerAdmob();
                }
            }
        }
        return instance;
    }

    /**
     * Hashes the UTF-8 default-charset bytes and writes each byte as two lowercase hex digits. For
     * example, byte 0x0A passes the < 0x10 test and becomes "0a", so the result is always 32
     * characters. Any exception, including a null input, is caught and yields an empty string.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (Exception e) {
            DAULogger.LogDByDebug("获取MD5值失败，没有获得TestDevicesId");
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            if ((aHash & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(aHash & 0xFF));
        }
        return hex.toString();
    }

    @Override
    public void initApplication(Application application) {
        // Logs the call before creating the Handler.
        DAULogger.LogDByDebug("Admob initApplication");
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    @Override
    public void initAds(Context mContext) {
        this.mContext = mContext;
        super.initAds(mContext);
        DAULogger.LogDByDebug("Admob initAds 111");
        // The completion callback runs once the SDK and its mediation adapters report status. Only
        // then can the stored requests be loaded.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
                DAULogger.LogDByDebug("Admob initAds 222");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    DAULogger.LogDByDebug("Admob MobileAds.initialize" + String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                DAULogger.LogDByDebug("Admob 初始化Start loading ads here");

                // Consent is passed to mediated networks only when the location is in the EEA or
                // unknown. Elsewhere each network keeps its own default.
                boolean isGDPRInEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(DAUAdsManagerAdmob.this.mContext);
                boolean isGDPRAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(mContext);
                DAULogger.LogDByDebug("Admob 初始化成功 GDPR是否位于欧盟：" + isGDPRInEea + " GDPR是否同意个性化广告：" + isGDPRAllowShowPersonalAds);
                //给各个平台设置GDPR
                if (isGDPRInEea) {
                    setGDPRAllowPersonalAds(isGDPRAllowShowPersonalAds);
                }

                // Set before the replays below, because each init method returns without loading
                // while this flag is false.
                mMobileAdsInit = true;
                if (mDAUBannerConfig != null && mDAUBannerListener != null) {
                    // The banner only needs loadBanner here, since its AdView is built by
                    // initBanner once the first scene has loaded. If that has not happened,
                    // mBanner is null and loadBanner does nothing.
                    loadBanner(mContext);
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
                    initInterstitial(mDAUInterstitialConfig, DAUAdsManagerAdmob.this.mContext, mDAUInterstitialListener);
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
                    initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, DAUAdsManagerAdmob.this.mContext, mDAUInterstitialGamePlayListener);
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null) {
                    initVideo(mDAUVideoConfig, DAUAdsManagerAdmob.this.mContext, mDAUVideoListener);
                }
                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
                    initInsertVideo(mDAUInsertVideoConfig, DAUAdsManagerAdmob.this.mContext, mDAUInsertVideoListener);
                }
            }
        });
    }

    /**
     * Passes the same consent boolean to five mediation networks, one after another. Tapjoy takes
     * its value as the string "1" or "0", not a boolean.
     */
    private void setGDPRAllowPersonalAds(boolean isAllowPersonalAds) {
        if (isAllowPersonalAds) {
            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
        }
        if (isAllowPersonalAds) {
            InneractiveAdManager.setGdprConsent(true);
        } else {
            InneractiveAdManager.setGdprConsent(false);
        }
        if (isAllowPersonalAds) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }
        if (isAllowPersonalAds) {
            MyTargetPrivacy.setUserConsent(true);
        } else {
            MyTargetPrivacy.setUserConsent(false);
        }
        if (isAllowPersonalAds) {
            Tapjoy.getPrivacyPolicy().setUserConsent("1");
        } else {
            Tapjoy.getPrivacyPolicy().setUserConsent("0");
        }
    }

    @Override
    public void startRquestAds(Context mContext) {
        DAULogger.LogDByDebug("Admob startRquestAds");
        // Only records the context and starts the error reporter. No ad is requested here despite
        // the method name.
        this.mContext = mContext;
        ErrorMsgReportManager.getInstance().init();
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        DAULogger.LogDByDebug("Admob initInGameFirstSceneLoadEnd");
        // Set first because initBanner checks it and returns early while it is false.
        isGameFirstSceneLoad = true;
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            // Replays a banner init that was deferred earlier. It uses the stored mContext, not
            // the context argument.
            initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
        }
    }

    @Override
    public void initBanner(DAUBannerConfig config, Context mContext, DAUBannerListener listener) {
        this.mContext = mContext;
        this.mDAUBannerConfig = config;
        mDAUBannerListener = listener;
        DAULogger.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);
        this.mBannerAdzId = config.adzId;
        if (!isGameFirstSceneLoad) {
            DAULogger.LogDByDebug("初始化AdmobBanner isGameFirstSceneLoad false");
            return;
        }
        DAULogger.LogDByDebug("初始化AdmobBanner");

        // Created once and kept for the life of the singleton. Later calls reuse it, so repeated
        // inits do not stack overlays.
        if (parentLayout == null) {
            parentLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((Activity) mContext).addContentView(parentLayout, parentParams);;//添加在页面的最上层
        }

        // The listener closes over config and listener, so a banner rebuilt by reSetBannerConfig
        // reports against the new config.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DAULogger.LogDByDebug("Admob Banner Loaded");
                mBannerLoaded = true;
                // A show request made before loading is carried out here, once the ad is ready.
                if (mGameShowBanner) {
                    DAULogger.LogDByDebug("admob loaded显示Banner");
                    showBanner(mAdPos);
                }

                mBannerLoadName = "";
                // With no response info the name stays empty. The ad is then treated as mediated
                // and skips the AdMob-only reports.
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                }
                DAULogger.LogDByDebug("Admob Banner Loaded name : " + mBannerLoadName);
                if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, bannerStartTime);
                    reportShowAd(config);
                }
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, bannerStartTime);
                // Restamped after the success report, so an automatic refresh on the same AdView
                // measures its fill time from this load.
                bannerStartTime = System.currentTimeMillis();
                // Allows one click report for each loaded creative.
                mHasBannerClick = false;
                listener.onShowAd();
                ErrorMsgReportManager.getInstance().reportAdSuccess();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mBannerLoaded = false;
                DAULogger.LogDByDebug("Admob Banner FailedToLoad = " + loadAdError.getCode());
                // Each failure schedules its own reload 15 s later. The runnable checks mBanner
                // again because reSetBannerConfig may have destroyed and cleared it in the
                // meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBanner != null) {
                            mBanner.loadAd(getRequest(mContext));
                            bannerStartTime = System.currentTimeMillis();
                        }
                    }
                }, 15000);
                // Failure reports go out for every source, unlike the success path, which limits
                // per-platform reports to AdMob-served ads.
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, bannerStartTime);
                reportRequestAdError(config, loadAdError.getCode(),loadAdError.getMessage());
                listener.onReceiveAdFailed("Admob Banner FailedToLoad = " + loadAdError.getCode());
                ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdOpened() {
                DAULogger.LogDByDebug("Admob Banner onAdOpened  mHasBannerClick : " + mHasBannerClick);
                //防止onAdOpened跟onAdClicked同时执行的异常情况
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClicked() {
                DAULogger.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + mHasBannerClick);
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DAULogger.LogDByDebug("Admob Banner Closed");
                listener.onCloseAd();
            }

            @Override
            public void onAdImpression() {
                DAULogger.LogDByDebug("Admob Banner onAdImpression");
            }
        };

        // Returns before any AdView exists when the config holds no ids. The listener built above
        // is then discarded.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mBanner = new AdView(mContext);

        // Paid events with a value of 0 micros or less are dropped. An AdMob-served banner sends a
        // priced report of type 1, and a mediated one is queued in ReportManager under index 0.
        // Interstitials use index 1 and both video formats use index 4.
        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                DAULogger.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                if (adValue != null && adValue.getValueMicros() > 0) {
                    //Admob 真实价格回传统计SDK
                    AdmobManager.getInstance().reportAdmobAppPurchase(adValue, platformId, config, mBannerLoadName);
                    String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                    //判断是否上报价格Ecpm
                    if(AdmobAdRevenueUtil.needUpRevenue(adValue, mBannerLoadName)){
                        if(TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)){
                            reportPrice(config, price, 1);
                        }else{
                            ReportManager.getInstance().putPriceValues(0, price);
                        }
                    }
                }
            }
        });

        DAULogger.LogDByDebug("初始化AdmobBanner mPid " + mPid);
        mBanner.setAdUnitId(mPid);
        AdSize adSize;
        // Portrait sizes the banner from the screen width in pixels, which getAdSize converts to
        // dp. Landscape uses a fixed 360 dp that showBanner matches with a 360 dp wide centered
        // container.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int bannerWidth = CommonUtil.getScreenWidth(mContext);
            DAULogger.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + bannerWidth);
            adSize = getAdSize(bannerWidth);
            DAULogger.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
            DAULogger.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(mContext));
        } else {
            int bannerWidth = 360;
            DAULogger.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 " + bannerWidth + "dp");
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, bannerWidth);
        }
        // Stored in pixels because the RelativeLayout params in showBanner take pixels.
        mBannerHeight = adSize.getHeightInPixels(mContext);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(adListener);
        //加载广告
        loadBanner(mContext);

        DAULogger.LogDByDebug("initBanner adSize.getWidth ： " + adSize.getWidth());
        DAULogger.LogDByDebug("initBanner adSize.getHeight ： " + adSize.getHeight());
        DAULogger.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
    }

    /**
     *  重置banner配置
     */
    private void reSetBannerConfig() {
        // Runs only after SDK init and only when the framework's new banner config names this
        // platform (adzUnionType 1). The old AdView is detached and destroyed before a new one is
        // built with the new ids.
        DAULogger.LogDByDebug("admob reSetBannerConfig");
        if (mMobileAdsInit && mDAUBannerConfig != null && mDAUBannerListener != null) {
            DAUBannerConfig config = (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            if (config != null && config.adzUnionType == 1) {
                mDAUBannerConfig = config;
                if(mBanner != null) {
                    ViewGroup parentView = (ViewGroup) mBanner.getParent();
                    if (parentView != null) {
                        parentView.removeView(mBanner);
                    }
                    mBanner.destroy();
                    mBanner = null;
                }
                // If the first scene has not loaded yet, this only stores the new config, and the
                // banner is built later by initInGameFirstSceneLoadEnd.
                initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
            }
        }
    }

    /**
     * 加载Banner
     */
    private void loadBanner(Context mContext) {
        // No load below Android 6 or when the framework says banners may not show. The AdView must
        // already exist, which only initBanner can arrange.
        if (mMobileAdsInit && mDAUBannerConfig != null && mDAUBannerListener != null) {
            if(AdmobManager.getInstance().isUnderAndroid6()){
                return;
            }
            if(!DAUAdzManager.getInstance().canShowBanner()){
                return;
            }
            if (mBanner != null) {
                mBanner.loadAd(getRequest(mContext));
                bannerStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 返回Banner高度，未获取到时使用默认高度
     */
    @Override
    public int getBannerHeight() {
        // Falls back to the base class default until initBanner has measured an adaptive size.
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    /**
     * 设置游戏中banner容器的y轴，小于等于0时置为0
     */
    @Override
    public void setBannerDstY(int y) {
        DAULogger.LogDByDebug("Admob setBannerDstY " + y);
        // Negative and zero values are both stored as 0.
        if (y > 0) {
            mBannerDstY = y;
        } else {
            mBannerDstY = 0;
        }
    }

    /**
     * 获取适配宽高
     */
    private AdSize getAdSize(int width) {
        // The width passed in is in pixels. Dividing by the display density turns it into the dp
        // value the adaptive size API expects, after capping it at 1536 px. A 1080 px width at
        // density 2.75 gives 392 dp, and a 2000 px width at density 2 gives 1536 / 2 = 768 dp.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        display.getMetrics(outDisplayMetrics);
        int widthPixels = outDisplayMetrics.widthPixels;
        float density = outDisplayMetrics.density;
        DAULogger.LogDByDebug("初始化AdmobBanner widthPixels " + width);
        int adWidth = (int) (Math.min(width, 1536)/density);
        DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        DAULogger.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    @Override
    public void showBanner(int pos, boolean isHighMemorySDK) {
        // The flag is stored and the call goes to the single-argument showBanner.
        this.isHighMemorySDK = isHighMemorySDK;
        showBanner(pos);
    }

    @Override
    public void showBanner(int pos, boolean isHighMemorySDK, int dstY) {
        this.isHighMemorySDK = isHighMemorySDK;
        // dstY is only logged. The position still comes from pos alone.
        DAULogger.LogD("showBanner mBannerTopY : " + dstY);
        this.showBanner(pos);
    }

    @Override
    public void showBanner(int pos) {
        DAULogger.LogE("showBanner");
        // Recorded before the loaded check, so a request made too early is carried out by
        // onAdLoaded.
        mAdPos = pos;
        mGameShowBanner = true;
        if (!mBannerLoaded) {
            DAULogger.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }
        // A non-null mBanner also means parentLayout exists, because initBanner creates
        // parentLayout before it creates the AdView.
        if (mBanner == null) {
            DAULogger.LogE("No init Banner");
            return;
        }
        // The framework's count limits for this banner config can block the show. mGameShowBanner
        // stays true, so the next onAdLoaded checks again.
        if(!NumUtil.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)){
            DAULogger.LogE("受限不展示");
            return;
        }
        if(bottomContainer == null){
            bottomContainer = new RelativeLayout(mContext);
            parentLayout.addView(bottomContainer);
        }
        int gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // pos 2 pins the outer container to the top and any other value to the bottom. The inner
        // views always align to the top of that container.
        if (pos == 2) {
            gravity = RelativeLayout.ALIGN_PARENT_TOP;
        }
        RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
        paramsContainer.addRule(gravity, -1);
        paramsContainer.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bottomContainer.setLayoutParams(paramsContainer);
        if(mBannerCantiner == null){
            mBannerCantiner = new BannerCantiner(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams params;
        // Portrait stretches the inner container across the full width. Landscape fixes it at 360
        // dp and centers it, to match the 360 dp ad size chosen in initBanner.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 360), mBannerHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
        mBannerCantiner.setLayoutParams(params);
        ViewGroup adparent = (ViewGroup) mBanner.getParent();
        DAULogger.LogD("showBanner parent : "+adparent);
        // The AdView is added only when it has no parent, so repeated shows move the containers
        // without adding the view twice.
        if (adparent == null) {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mBanner.setLayoutParams(adParams);
            mBannerCantiner.addView(mBanner);
        }

        // Undoes the pause done by hiddenBanner so the banner starts refreshing again.
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenBanner() {
        DAULogger.LogDByDebug("Admob广告隐藏了");
        mGameShowBanner = false;
        if (mBanner != null) {
            // Pausing stops the AdView's refresh while it is hidden. The view stays attached, so
            // showBanner can resume it without adding it again.
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the last recorded touch point inside the banner container into fractions of the
     * container's width and height. Both are formatted with three decimals and a '.' separator
     * whatever the locale, so a decimal comma cannot be confused with the comma that joins them.
     * For example, 0.5 and 0.25 become "0.500,0.250".
     */
    private String getBannerClickPos() {
        int width = mBannerCantiner.getWidth();
        int height = mBannerCantiner.getHeight();
        float scale = mContext.getResources().getDisplayMetrics().density;
        DAULogger.LogD("getBannerClickPos width : " + width);
        DAULogger.LogD("getBannerClickPos height : " + height);
        DAULogger.LogD("getBannerClickPos scale : " + scale);
        float width_x = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float height_y = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();
        DAULogger.LogD("getBannerClickPos width_x : " + width_x);
        DAULogger.LogD("getBannerClickPos height_y : " + height_y);
        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbol);
        String clickPos = df.format(width_x) + "," + df.format(height_y);
        return clickPos;
    }

    @Override
    public void initInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener) {
        // Config and listener are stored even when the SDK is not ready, so the init-complete
        // callback can replay this call.
        this.mContext = context;
        this.mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;
        DAULogger.LogDByDebug("初始化Interstitial mMobileAdsInit : " + mMobileAdsInit);
        if (mMobileAdsInit && mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
            if(AdmobManager.getInstance().isUnderAndroid6()){
                return;
            }
            DAULogger.LogDByDebug("Admob Interstitial Loaded config :" + mDAUInterstitialConfig);
            // Only playinters 0 is loaded through this slot. Value 3 belongs to
            // initGamePlayInterstitial.
            if (mDAUInterstitialConfig.playinters == 0) {
                DAULogger.LogDByDebug("初始化Interstitial");

                if (!getAppIdPid(config.adzUnionIdVals)) {
                    return;
                }

                // Copied at once, because mPid is overwritten by the next getAppIdPid call for any
                // other format.
                mInterPid = mPid;
                mInterAdzId = mDAUInterstitialConfig.adzId;
                mInterAdLoadListener = addInterAdLoadListener(mDAUInterstitialListener);
                InterstitialAd.load(mContext, mInterPid, getRequest(mContext), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Builds a callback that is reused by every retry for the regular slot. Success and failure
     * both cancel any pending retry first, so a load started by another path does not leave a
     * second request queued.
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(DAUInterstitialListener listener){
        InterstitialAdLoadCallback cb = (new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                DAULogger.LogDByDebug("Admob Interstitial Loaded");
                // Replaces any earlier ad, which is no longer referenced.
                mInterstitialAd = interstitialAd;
                mIntersLoadName = "";
                //获取广告平台类
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                DAULogger.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                // Tells isInterstitialReady and showInterstitial that an unshown ad is available.
                mInterload = true;
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                ErrorMsgReportManager.getInstance().reportAdSuccess();
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        DAULogger.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            //Admob 真实价格回传统计SDK
                            AdmobManager.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInterstitialConfig, mIntersLoadName);
                            String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                            //判断是否上报价格Ecpm
                            if(AdmobAdRevenueUtil.needUpRevenue(adValue, mIntersLoadName)){
                                if(TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)){
                                    reportPrice(mDAUInterstitialConfig, price, 1);
                                }else{
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });
                // A show failure is only reported. No close, reload or retry is scheduled from
                // this callback.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        DAULogger.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DAULogger.LogDByDebug("Admob Interstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Stored in seconds. closeInter subtracts it from the current time to
                            // report how long the ad was on screen.
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DAULogger.LogDByDebug("Admob Interstitial Closed");
                        // Goes through the same guarded close as an overlay touch, so the close is
                        // handled only once.
                        closeInter();
                    }

                    @Override
                    public void onAdClicked() {
                        DAULogger.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdImpression() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                DAULogger.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                reportRequestAdError(mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage());
                // Arms isInterWaitLoad and schedules a retry 30 s later, which showInterstitial
                // can bring forward.
                reloadInters();
                ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(loadAdError.getCode(), loadAdError.getMessage()));
            }
        });

        return cb;
    }

    /**
     * Idempotent through isInterClose. It stamps the close time for the 2 s show guard, tells the
     * game, and schedules a reload 3 s later. For an AdMob-served ad shown at second 1000 and
     * closed at second 1007, it reports a close time of 7. intersShowTime is reset to 0 after
     * reporting, so it cannot be reported twice.
     */
    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();
        //加载下一个广告
        reloadCloseInters();

        int closeTime = 0;
        //上报插屏展示时间
        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
            closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            DAULogger.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
            DAULogger.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
            if (intersShowTime != 0 && closeTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, closeTime);
            }
        }
        // Removes the touch overlay that showInterstitial placed over the ad.
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public void initGamePlayInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener) {
        this.mContext = context;
        this.mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;
        if (mMobileAdsInit && mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
            if(AdmobManager.getInstance().isUnderAndroid6()){
                return;
            }
            // Only playinters 3 is loaded through this slot. Otherwise it works like the regular
            // interstitial, with its own pid, callback, flags and retry runnable.
            if (mDAUInterstitialGamePlayConfig.playinters == 3) {
                if (!getAppIdPid(config.adzUnionIdVals)) {
                    return;
                }
                mGamePlayInterPid = mPid;
                mInterGamePlayAdzId = mDAUInterstitialGamePlayConfig.adzId;
                mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(mDAUInterstitialGamePlayListener);
                InterstitialAd.load(mContext, mGamePlayInterPid, getRequest(mContext), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Mirror of addInterAdLoadListener for the game-play slot. It cancels
     * InterTimeDownRunnableGamePlay instead and stores its results in the game-play fields.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(DAUInterstitialListener listener){
        InterstitialAdLoadCallback cb = (new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAdGamePlay) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                DAULogger.LogDByDebug("Admob GamePlayInterstitial Loaded");
                mInterstitialAdGamePlay = interstitialAdGamePlay;

                mGamePlayIntersLoadName = "";
                //获取广告平台类
                if (mInterstitialAdGamePlay.getResponseInfo() != null) {
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                }
                DAULogger.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);

                mInterGamePlayload = true;
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                ErrorMsgReportManager.getInstance().reportAdSuccess();
                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        DAULogger.LogE(" onPaidEvent mGamePlayInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            //Admob 真实价格回传统计SDK
                            AdmobManager.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInterstitialGamePlayConfig, mGamePlayIntersLoadName);
                            String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                            //判断是否上报价格Ecpm
                            if(AdmobAdRevenueUtil.needUpRevenue(adValue, mGamePlayIntersLoadName)){
                                if(TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)){
                                    reportPrice(mDAUInterstitialGamePlayConfig, price, 1);
                                }else{
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });
                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        DAULogger.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DAULogger.LogDByDebug("Admob GamePlayInterstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                        }
                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DAULogger.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdImpression() {
                        DAULogger.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }

                    @Override
                    public void onAdClicked() {
                        DAULogger.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        }
                        listener.onClickAd();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                DAULogger.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage());
                // Arms isInterGamePlayWaitLoad and schedules a retry 30 s later.
                reloadIntersGamePlay();
                ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
        return cb;
    }

    /**
     * Same close sequence as closeInter, using the game-play guard, show time and listener. It
     * writes the shared mIntersCloseTime, so closing this slot also holds back the regular slot
     * for 2 s.
     */
    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();
        reloadCloseIntersGamePlay();

        int closeTime = 0;
        //上报插屏展示时间
        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
            closeTime = (int) (System.currentTimeMillis() / 1000 - gamePlayIntersShowTime);
            DAULogger.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeTime);
            DAULogger.LogDByDebug("Admob GamePlayInterstitial Closed intersShowTime : " + gamePlayIntersShowTime);
            if (gamePlayIntersShowTime != 0 && closeTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, closeTime);
            }
        }
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    private void reloadInters() {
        isInterWaitLoad = true;
        // A failure retry can be brought forward by showInterstitial. The close reload below
        // cannot, because it does not arm the wait flag.
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
    }

    private void reloadCloseInters() {
        mHandler.postDelayed(InterTimeDownRunnable, 3000);
    }

    private void reloadIntersGamePlay() {
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
    }

    private void reloadCloseIntersGamePlay() {
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3000);
    }

    /**
     * Clears the wait flag and issues a new load with the stored pid and callback. The load is
     * skipped when loadInterstitial cleared the callback and its re-init then returned early
     * without setting a new one.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("InterTimeDownRunnable run");
            isInterWaitLoad = false;
            if(mInterPid != null && mInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mInterPid, getRequest(mContext), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        }
    };

    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("InterTimeDownRunnableGamePlay run");
            isInterGamePlayWaitLoad = false;
            if(mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mGamePlayInterPid, getRequest(mContext), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        }
    };

    @Override
    public void loadInterstitial() {
        DAULogger.LogDByDebug("admob loadInterstitial");
        if (mMobileAdsInit && mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
            // Fetches the framework's current config for interstitial playinters 0. This platform
            // acts only when adzUnionType is 1.
            DAUInterstitialConfig config = (DAUInterstitialConfig) DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
            if (config != null && config.adzUnionType == 1) {
                mDAUInterstitialConfig = config;
                if(mInterAdLoadListener != null){
                    // Cleared so that, if initInterstitial returns early, a queued retry finds no
                    // callback and does not load with outdated settings.
                    mInterAdLoadListener = null;
                }
                initInterstitial(config, mContext, mDAUInterstitialListener);
            }
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        DAULogger.LogDByDebug("admob loadGamePlayInterstitial");
        if (mMobileAdsInit && mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
            DAUInterstitialConfig config = (DAUInterstitialConfig) DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 3);
            if (config != null && config.adzUnionType == 1) {
                mDAUInterstitialGamePlayConfig = config;
                if(mGamePlayInterAdLoadListener != null){
                    mGamePlayInterAdLoadListener = null;
                }
                initGamePlayInterstitial(config, mContext, mDAUInterstitialGamePlayListener);
            }
        }
    }

    @Override
    public void showInterstitial(String callSite) {
        //间隔时间两秒钟
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if(this.mDAUInterstitialConfig == null){
            return ;
        }
        if(AdmobManager.getInstance().isUnderAndroid6()){
            return;
        }
        //上报请求
        reportPlatformRequest(mDAUInterstitialConfig);
        if (mInterload && mInterstitialAd != null) {
            DAULogger.LogDByDebug("mInterstitialAd show");
            //添加画面全屏透明画面
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            // Re-armed before show so this ad's dismissal can run closeInter.
            isInterClose = false;
            mInterstitialAd.show((Activity) mContext);
            mInterload = false;
        } else {
            DAULogger.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            //上次请求已经失败了，获取新的插屏广告,避免请求风暴
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    @Override
    public void showGamePlayInterstitial(String callSite) {
        //间隔时间两秒钟
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if(this.mDAUInterstitialGamePlayConfig == null){
            return ;
        }
        if(AdmobManager.getInstance().isUnderAndroid6()){
            return;
        }
        //上报请求
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            DAULogger.LogDByDebug("mGamePlayInterstitialAd show");
            //添加画面全屏透明画面
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            DAULogger.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            //上次请求已经失败了，获取新的插屏广告,避免请求风暴
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

    @Override
    public boolean isInterstitialReady(String callSite) {
        // callSite is not used. The result is only the loaded flag.
        return mInterload;
    }

    @Override
    public boolean isGamePlayInterstitialReady(String callSite) {
        return mInterGamePlayload;
    }

    @Override
    public void initVideo(DAUVideoConfig config, Context mContext, DAUVideoListener listener) {
        this.mContext = mContext;
        this.mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        DAULogger.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        // Each successful pass issues a fresh load using the shared mRewardedAdLoadCallback. The
        // load-failure retries and closeVideo reach here again.
        if (mMobileAdsInit && mDAUVideoConfig != null && mDAUVideoListener != null) {
            if(AdmobManager.getInstance().isUnderAndroid6()){
                return;
            }
            if (!getAppIdPid(config.adzUnionIdVals)) {
                return;
            }
            mVideoAdzId = mDAUVideoConfig.adzId;
            DAULogger.LogDByDebug("initVideo");
            mVideoIds = mPid;
            // Cleared before the load, so isVideoReady stays false until the callback stores the
            // new ad.
            mVideoLoaded = false;
            RewardedAd.load(mContext, mVideoIds, getRequest(mContext), mRewardedAdLoadCallback);
            videoStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Guarded against a second close. onVideoCompleted always fires. The completion report (upType
     * 16) is sent only when the reward callback ran and AdMob served the ad. The next load starts
     * at once through initVideo.
     */
    private void closeVideo() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        mDAUVideoListener.onVideoCompleted();
        if (mVideoComplete && TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUVideoConfig);
        }
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();
        DAULogger.LogDByDebug("admob onRewardedAdClosed  initVideo: ");
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public void loadVideo() {
        DAULogger.LogDByDebug("admob loadVideo");
        if (mMobileAdsInit && mDAUVideoConfig != null && mDAUVideoListener != null) {
            // Fetches the current rewarded video config (slot index 0). Only adzUnionType 1 leads
            // to a new load.
            DAUVideoConfig config = (DAUVideoConfig) DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 0);
            if (config != null && config.adzUnionType == 1) {
                mDAUVideoConfig = config;
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }
    }

    @Override
    public void showVideo() {
        if (mVideoAd != null && mVideoLoaded) {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            // Returns without showing when the stored context is missing or its activity is
            // finishing. The loaded flag stays set.
            if (this.mContext == null || ((Activity) this.mContext).isFinishing()){
                return;
            }
            ((Activity) this.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset before each show. The reward callback sets it, and closeVideo reads it
                    // to decide whether to send the completion report.
                    mVideoComplete = false;
                    FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeVideo();
                        }
                    });
                    isVideoClose = false;
                    mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            DAULogger.LogDByDebug("admob onUserEarnedReward");
                            mDAUVideoListener.onVideoRewarded(reward.getType());
                            mVideoComplete = true;
                        }
                    });
                    mVideoLoaded = false;
                }
            });
        } else {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    @Override
    public boolean isVideoReady() {
        // False, with a log line, until the first load succeeds. After that it follows the loaded
        // flag.
        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            DAULogger.LogE("No init Video");
            return false;
        }
    }

    @Override
    public void initInsertVideo(DAUVideoConfig config, Context mContext, DAUVideoListener listener) {
        this.mContext = mContext;
        this.mDAUInsertVideoConfig = config;
        mDAUInsertVideoListener = listener;
        DAULogger.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        // Same flow as initVideo but for the rewarded interstitial, using mInsertVideoLoadCallback
        // and its own id field.
        if (mMobileAdsInit && mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
            if(AdmobManager.getInstance().isUnderAndroid6()){
                return;
            }
            if (!getAppIdPid(config.adzUnionIdVals)) {
                return;
            }
            mInsertVideoAdzId = mDAUInsertVideoConfig.adzId;
            DAULogger.LogDByDebug("initInsertVideo");
            mInsertVideoIds = mPid;
            mInsertVideoLoaded = false;
            RewardedInterstitialAd.load(mContext, mInsertVideoIds, getRequest(mContext), mInsertVideoLoadCallback);
            videoInterStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Same close sequence as closeVideo for the rewarded interstitial: completion callback,
     * conditional completion report, then an immediate reload through initInsertVideo.
     */
    private void closeInsertVideo() {
        if (isInsertVideoClose) {
            return;
        }
        isInsertVideoClose = true;
        mDAUInsertVideoListener.onVideoCompleted();
        if (mInsertVideoComplete && TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUInsertVideoConfig);
        }
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();
        DAULogger.LogDByDebug("admob InsertVideo AdClosed  initVideo: ");
        initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public void loadInsertVideo() {
        DAULogger.LogDByDebug("loadInsertVideo isInsertVideoReady() : " + isInsertVideoReady());
        // Does nothing while an unshown ad is loaded. Unlike loadVideo, it does not check SDK init
        // or fetch a new config.
        if (isInsertVideoReady()) {
            return;
        }
        if(AdmobManager.getInstance().isUnderAndroid6()){
            return;
        }
        // Needs the ad unit id left by an earlier initInsertVideo. Before that, the id is still
        // the empty string it was initialized with.
        if (!TextUtils.isEmpty(mInsertVideoIds) && mInsertVideoLoadCallback != null) {
            DAULogger.LogDByDebug("loadInsertVideo ");
            RewardedInterstitialAd.load(mContext, mInsertVideoIds, getRequest(mContext), mInsertVideoLoadCallback);
            videoInterStartTime = System.currentTimeMillis();
        } else {
            DAULogger.LogE("No init InsertVideo");
        }
    }

    @Override
    public void showInsertVideo() {
        // Same show path as showVideo, using the rewarded interstitial's ad, listener and flags.
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (this.mContext == null || ((Activity) this.mContext).isFinishing()){
                return;
            }
            ((Activity) this.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInsertVideoComplete = false;
                    FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeInsertVideo();
                        }
                    });
                    isInsertVideoClose = false;
                    mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            DAULogger.LogDByDebug("admob InsertVideo onUserEarnedReward");
                            mDAUInsertVideoListener.onVideoRewarded(reward.getType());
                            mInsertVideoComplete = true;
                        }
                    });
                    mInsertVideoLoaded = false;
                }
            });

        } else {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoAd != null) {
            return mInsertVideoLoaded;
        } else {
            DAULogger.LogE("No init InsertVideo");
            return false;
        }
    }

    /**
     * One callback shared by every rewarded video load. A success stores the ad, finds which
     * network served it, sends the reports and attaches paid and full-screen callbacks to that ad.
     */
    RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            mVideoLoaded = true;
            DAULogger.LogDByDebug("admob onRewardedAdLoaded");
            mVideoAd = ad;
            mVideoLoadName = "";
            //获取广告平台类
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            DAULogger.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            // Tells the game before the reports are sent.
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            ErrorMsgReportManager.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    DAULogger.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        //Admob 真实价格回传统计SDK
                        AdmobManager.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUVideoConfig, mVideoLoadName);
                        String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                        //判断是否上报价格Ecpm
                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mVideoLoadName)){
                            if(TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)){
                                reportPrice(mDAUVideoConfig, price, 1);
                            }else{
                                // Mediated video revenue is queued under index 4, the same index
                                // used for the rewarded interstitial.
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    DAULogger.LogDByDebug("admob onRewardedAdFailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    DAULogger.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUVideoConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    DAULogger.LogDByDebug("admob onRewardedAdClosed");
                    // Shares closeVideo with the overlay touch, so the first of the two to arrive
                    // does the close and the reload.
                    closeVideo();
                }

                @Override
                public void onAdImpression() {
                    DAULogger.LogDByDebug("admob onRewardedAd onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    DAULogger.LogDByDebug("admob onRewardedAd Clicked");
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }
            });
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            mVideoLoaded = false;
            DAULogger.LogDByDebug("onRewardedAdFailedToLoad = " + adError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + adError.getCode());
            // Schedules the reload before reporting. The reload re-runs initVideo with whatever
            // config is current when the timer fires.
            reloadVideoForFailed();
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
            reportRequestAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
            ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(adError.getCode(), adError.getMessage()));
        }
    };

    /**
     * Mirror of mRewardedAdLoadCallback for the rewarded interstitial. It fills the insert-video
     * fields and retries through reloadInsertVideoForFailed.
     */
    RewardedInterstitialAdLoadCallback mInsertVideoLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
            mInsertVideoLoaded = true;
            DAULogger.LogDByDebug("admob onInsertVideoAdLoaded");
            mInsertVideoAd = ad;
            mInsertVideoLoadName = "";
            //获取广告平台类
            if (mInsertVideoAd.getResponseInfo() != null) {
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            DAULogger.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            ErrorMsgReportManager.getInstance().reportAdSuccess();
            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    DAULogger.LogE(" onPaidEvent mInsertVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        //Admob 真实价格回传统计SDK
                        AdmobManager.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInsertVideoConfig, mInsertVideoLoadName);
                        String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                        //判断是否上报价格Ecpm
                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mInsertVideoLoadName)){
                            if(TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)){
                                reportPrice(mDAUInsertVideoConfig, price, 1);
                            }else{
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });
            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    DAULogger.LogDByDebug("admob InsertVideo FailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    DAULogger.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUInsertVideoConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    DAULogger.LogDByDebug("admob InsertVideo AdClosed");
                    closeInsertVideo();
                }

                @Override
                public void onAdImpression() {
                    DAULogger.LogDByDebug("admob InsertVideo onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    DAULogger.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }
            });
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            mInsertVideoLoaded = false;
            DAULogger.LogDByDebug("InsertVideo AdFailedToLoad = " + adError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = " + adError.getCode());
            // Uses its own counter, so video and rewarded interstitial failures do not share a
            // backoff.
            reloadInsertVideoForFailed();
            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig, videoInterStartTime);
            reportRequestAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
            ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(adError.getCode(), adError.getMessage()));
        }
    };

    @Override
    public void resume(Context activity) {
        // Resumes banner refresh with the activity. The full-screen formats need no lifecycle
        // calls here.
        if(mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void pause(Context activity) {
        if(mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DAULogger.LogDByDebug("admob 横竖屏切换了，广告切换 ，" + newConfig.orientation);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Splits the comma list: a single value becomes the ad unit id, and with two or more values
     * the first is the app id and the second the ad unit id, with any further values ignored.
     * "a,b,c" gives app id "a" and pid "b". Java's split drops trailing empty strings, so only a
     * string made of commas, such as ",", gives an empty array and returns false.
     */
    private boolean getAppIdPid(String adzUnionIdVals) {
        if(adzUnionIdVals == null){
            return false;
        }
        String[] vals = adzUnionIdVals.split(",");
        if (vals.length == 0) {
            DAULogger.LogE("服务器配置Admob ID 异常");
            return false;
        } else {
            if (1 == vals.length) {
                mAppid = "";
                mPid = vals[0];
            } else {
                mAppid = vals[0];
                mPid = vals[1];
            }
        }
        // The parsed app id is overwritten with a fixed literal whatever the config says, so only
        // mPid carries configured data forward.
        mAppid = "ca-app-pub-0000000000000000~0000000000";
        DAULogger.LogDByDebug("初始化 Admob appid : " + mAppid);
        DAULogger.LogDByDebug("初始化 Admob pid : " + mPid);
        return true;
    }

    private AdRequest getRequest(Context context) {
        Bundle extras = new Bundle();
        // Without personal-ads consent, the extra "npa" = "1" asks AdMob to serve non-personalized
        // ads for this request.
        if (!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extras.putString("npa", "1");
        }
        boolean isTest = AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false);
        if(isTest){
            List<String> testDeviceIds = Arrays.asList(TestDevicesId);
            // In test mode this changes the SDK's global request configuration, so the test device
            // id then applies to every later request, not only this one. Both branches build the
            // same request.
            RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * Counts consecutive short-delay video retries. It is reset only when it reaches its limit or
     * when the network is down.
     */
    private int reloadCount = 0;

    /**
     * With a network connection and fewer than 5 short retries so far, the retry waits 5 s.
     * Otherwise the counter resets and the retry waits 60 s. Five failures in a row online give
     * five 5 s retries, the sixth gives a 60 s wait, and the count starts again.
     */
    private void reloadVideoForFailed() {
        boolean isNetConnect = NetworkManager.getInstance().isConnectingNet(mContext);
        long time = 0;
        if(isNetConnect && reloadCount < 5) {
            reloadCount++;
            time = 5000;
        } else {
            reloadCount = 0;
            time = 60000;
        }
        reloadVideoDelay(time);
    }

    private void reloadVideoDelay(long time) {
        // The runnable reads the config, context and listener fields when it runs, not when it is
        // posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DAULogger.LogDByDebug("reloadVideoDelay  initVideo: ");
                initVideo(mDAUVideoConfig,mContext, mDAUVideoListener);
            }
        }, time);
    }

    private int reloadInsertCount = 0;

    /**
     * Same backoff as reloadVideoForFailed, but with its own counter for the rewarded
     * interstitial.
     */
    private void reloadInsertVideoForFailed() {
        boolean isNetConnect = NetworkManager.getInstance().isConnectingNet(mContext);
        long time = 0;
        if(isNetConnect && reloadInsertCount < 5) {
            reloadInsertCount++;
            time = 5000;
        } else {
            reloadInsertCount = 0;
            time = 60000;
        }
        reloadInsertVideoDelay(time);
    }

    private void reloadInsertVideoDelay(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DAULogger.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
                initInsertVideo(mDAUInsertVideoConfig,mContext, mDAUInsertVideoListener);
            }
        }, time);
    }


    // 上报接口请求量1
    protected void reportRequestAd(DAUAdzBaseConfig config) {
        // Arms the request-error report, sends upType 1, emits event index 0 (which adsOnNewEvent
        // ignores) and advances the request counter.
        canReportRequestError = true;
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=1";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 请求上报 1 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
        adsOnNewEvent(0, config);
        setAdmobNumCount(config.adzId, 1);
    }

    //上报接口拿取量2
    protected void reportRequestAdScucess(DAUAdzBaseConfig config, double startTime) {
        // Arms the show-error report. Unlike reportRotaRequestAdSuccess, fillTime is left out
        // entirely when the measured duration is exactly 0.
        canReportShowError = true;
        double durTime = System.currentTimeMillis() - startTime;
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=2";
        if (durTime != 0) {
            double res = durTime / 1000;
            if (res < 0) {
                res = -1;
            }
            // Uses Locale.US so the decimal separator is always '.'; for example, 1500 ms becomes
            // "1.5".
            String result = String.format(Locale.US, "%.1f", res);
            characteristics += "&fillTime=" + result;
            DAULogger.LogE("DAUAdsManagerAdmob admob平台 成功上报 fillTime : " + result + " param : " + characteristics);
        }
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 成功上报 2 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
        adsOnNewEvent(1, config);
        setAdmobNumCount(config.adzId, 2);
    }

    //上报接口错误
    public void reportRequestAdError(DAUAdzBaseConfig config, int code, String errorMsg) {
        //受filter控制
        if (!StatisticFilter.getInstance().AdReportFilter()) {
            return;
        }
        //每次请求只上报一次
        if (!canReportRequestError) {
            return;
        }
        // Uses up the flag set by reportRequestAd, so only the first failure after each request
        // sends a requestError event (index 7). The statistics filter above can suppress it
        // entirely.
        canReportRequestError = false;
        adsOnNewEventError(7, config, code, errorMsg);
    }

    //上报接口展示量3
    protected void reportShowAd(DAUAdzBaseConfig config) {
        // Starts a fresh click state for this slot, so the next click counts as a first click.
        clickMap.put(config.adzId, false);
        //展示成功，可以上报视频播放完成
        canReportVideoCompleted = true;
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += DAUConstant.getInstance().getGameParam();
        characteristics += "&upType=3";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 展示上报 3 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
        // adzType 1 (interstitial) shows also advance the persisted "inters_show_level" counter.
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, config);
        setAdmobNumCount(config.adzId, 3);
    }

    //展示错误上报
    public void reportShowAdAdError(DAUAdzBaseConfig config, int code, String errorMsg) {
        if (!canReportShowError) {
            return;
        }
        // Armed only by a reported successful fill. At most one showError event (index 8) is sent
        // per fill.
        canReportShowError = false;
        adsOnNewEventError(8, config, code, errorMsg);
    }

    /**
     * Finds the stored config with the same adzId by checking banner, interstitial, game-play,
     * video and rewarded interstitial in that order; the first match wins. The counter key joins
     * adzType, adzId, "all" and upType minus one: adzType 1, adzId "x" and upType 3 give
     * "1_x_all_2".
     */
    private void setAdmobNumCount(String adzId, int upType) {
        DAUAdzBaseConfig config = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            config = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            config = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            config = mDAUInterstitialGamePlayConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            config = mDAUVideoConfig;
        } else if (mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
            config = mDAUInsertVideoConfig;
        }

        // Counting is skipped when the config has no limit string or the limit string is
        // "0,0,0,0".
        if (config != null && config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + (upType - 1));
            // 从接口上报统计-设置广告展示/请求/拿取/点击的最新计数
        }
    }

    //上报视频完整播放16
    protected void reportVideoCompleted(DAUAdzBaseConfig config) {
        // Sent at most once per reported show, because reportShowAd arms the flag and this call
        // clears it.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;

        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += DAUConstant.getInstance().getGameParam();
        characteristics += "&upType=16";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 视频播放完成上报 16 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
        // adzType 4 (video) completions advance the persisted "video_click_level" counter.
        if (config.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(6, config);
    }

    //上报点击4
    protected void reportClickAd(DAUAdzBaseConfig config) {
        // A click is reported only for a slot with a reported show. Clicks on mediated ads
        // therefore never reach here, because reportShowAd runs only for AdMob-served ads.
        if (!clickMap.containsKey(config.adzId)) {
            return;
        }
        //重复点击上报
        boolean hasClick = clickMap.get(config.adzId);
        // A repeat click on the same shown ad sends only a click event with reClick 1. It does not
        // send the upType 4 report or advance the counters.
        if (hasClick) {
            DAULogger.LogDByDebug(" 新事件上报重复点击 ");
            adsOnNewEvent(3, config, 1);
            return;
        } else {
            clickMap.put(config.adzId, true);
        }

        String clickPos = "";
        // Only banners (adzType 0) add the touch position from getBannerClickPos.
        if (config.adzType == 0) {
            clickPos = "&pos=" + getBannerClickPos();
        }
        DAULogger.LogD("reportClickAd clickPos : " + clickPos);

        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += DAUConstant.getInstance().getGameParam();
        characteristics += "&upType=4";
        characteristics += clickPos;
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 点击上报 4 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
        // A click also tells the app not to show an interstitial for now.
        UserApp.setAllowShowInter(false);
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(3, config);
        setAdmobNumCount(config.adzId, 4);
    }

    /**
     * Increments a counter stored in shared preferences under levelName and fires a level event
     * when the new value equals a threshold. The 5th increment gives level 3. Counts above 1000
     * never fire again.
     */
    private void handleAdsLevel(Context context, String levelName) {
        int adsClick = UserApp.getSharePrefParamIntValue(levelName, 0);
        adsClick++;
        UserApp.setSharePrefParamIntValue(levelName, adsClick);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (adsClick == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, levelName, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Sends the level to the statistics helper and also sends eventId_level, such as
     * "inters_click_level_4", to AppsFlyer and Firebase.
     */
    private static void onEventByAdsClickNum(Context context, String eventId, int level) {
        DAULogger.LogD("onEventByAdsClickNum" + "统计SDK-触发广告行为累计，事件名：" + eventId + "，等级：" + level);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level", level);
        StatisticHelper.onNewEvent(eventId, hashMap, new int[]{1});
        String adsLevel = eventId + "_" + level;
        AppsflyerHelper.onEvent(adsLevel);
        FirebaseHelper.onEvent(adsLevel);
    }

    public void adsOnNewEvent(int index, DAUAdzBaseConfig config) {
        // A first click (reClick 0) is the default for every caller except the repeat-click path.
        adsOnNewEvent(index, config, 0);
    }

    //新事件上报
    public void adsOnNewEvent(int index, DAUAdzBaseConfig config, int reClick) {
        // Banner show events (index 2, adzType 0) are subject to the statistics filter. Other
        // formats' shows are always sent.
        if (index == 2 && config.adzType == 0) {
            //Banner展示上报受filter控制
            if (!StatisticFilter.getInstance().AdReportFilter()) {
                return;
            }
        }
        // Only show (2), click (3) and video-complete (6) become events. Request (0) and success
        // (1) calls return without sending anything.
        if (index == 2
                || index == 3
                || index == 6) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("jhsdk", "admob");
            hashMap.put("appId", DAUAdzManager.getInstance().appId);
            hashMap.put("platId", 108);
            hashMap.put("adzId", config.adzId);
            if (index == 3) {
                hashMap.put("reClick", reClick);
            }
            hashMap.put("setId", config.setId);
            hashMap.put("flowGroupId", config.flowGroupId);
            hashMap.put("rotaId", config.rotaId);
            // Uses adzType as an array index, so any adzType outside 0 to 4 throws here.
            hashMap.put("adzCode", dbt_ad_adzCode[config.adzType]);
            hashMap.putAll(StatisticFilter.getInstance().getGameProperties());
            BaseActivityHelper.onNewEvent(dbt_ad_event[index], hashMap, new int[]{1, 4});
        }
    }

    /**
     * Event names indexed by the index argument of adsOnNewEvent and adsOnNewEventError. This
     * class uses indices 0 to 3 and 6 to 8.
     */
    private String[] dbt_ad_event = {
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_cacheTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError"
    };
    /**
     * Slot codes indexed by adzType: 0 banner, 1 interstitial, 2 splash, 3 big native, 4 video.
     */
    private String[] dbt_ad_adzCode = {
            "BANNER",
            "INTERSTITAL",
            "SPLASH",
            "NATIVE_BIG",
            "VIDEO"
    };

    /**
     * Sends an error event with the code and message. Unlike adsOnNewEvent, it applies no filter
     * of its own, so callers decide whether to send.
     */
    public void adsOnNewEventError(int index, DAUAdzBaseConfig config, int errorCode, String errorMessage) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("jhsdk", "admob");
        hashMap.put("appId", DAUAdzManager.getInstance().appId);
        hashMap.put("adzId", config.adzId);
        hashMap.put("setId", config.setId);
        hashMap.put("flowGroupId", config.flowGroupId);
        hashMap.put("rotaId", config.rotaId);
        hashMap.put("platId", 108);
        hashMap.put("adzCode", dbt_ad_adzCode[config.adzType]);
        hashMap.put("adzErrorCode", errorCode);
        hashMap.put("adzErrorMsg", errorMessage);
        hashMap.putAll(StatisticFilter.getInstance().getGameProperties());
        BaseActivityHelper.onNewEvent(dbt_ad_event[index], hashMap, new int[]{1, 4});
    }

    @Override
    public void reSetConfig(Map<String, DAUAdzBaseConfig> mMaps) {
        super.reSetConfig(mMaps);
        // 更新banner广告位配置信息
        reSetBannerConfig();

    }

    @Override
    public void reportVideoRequest() {
        // Each of these wrappers does nothing until initVideo or initInsertVideo has stored a
        // config.
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUVideoConfig);
    }

    @Override
    public void reportVideoBack() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUVideoConfig);
    }

    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoBack() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoClick() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUInsertVideoConfig);
    }

    /**
     * Game-slot reports that the framework sends for every network, not only for AdMob-served ads:
     * upType 5 for a request, 6 for a success and 12 for a click.
     */
    public void reportPlatformRequest(DAUAdzBaseConfig config) {
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=5";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 游戏位请求 5 adzType : " + config.adzType + "  adzId " + config.adzId);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    public void reportPlatformBack(DAUAdzBaseConfig config) {
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=6";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 游戏位成功 6 adzType : " + config.adzType + "  adzId " + config.adzId);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    public void reportPlatformClick(DAUAdzBaseConfig config) {
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=12";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 游戏位点击 12 adzType : " + config.adzType + "  adzId " + config.adzId);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    //插屏关闭，上报插屏展示时间
    public void reportIntersClose(DAUAdzBaseConfig config, int closeTime) {
        // upType 13 carries the time in whole seconds the interstitial stayed on screen, as
        // computed by the close methods.
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=13";
        characteristics += "&itstCloseTime=" + closeTime;
        DAULogger.LogDByDebug("DAUAdsManagerAdmob admob平台 插屏展示时间 13 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    //bidding 广告位总请求成功上报
    public void reportRotaRequestAdSuccess(DAUAdzBaseConfig config, double startTime) {
        // Fill time in seconds with one decimal: 1500 ms gives "1.5", a zero duration gives "0.0"
        // and a negative one gives "-1.0". If the start time was never set (0), the result is the
        // whole epoch time in seconds.
        double durTime = System.currentTimeMillis() - startTime;
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        double res = 0;
        if (durTime != 0) {
            res = durTime / 1000;
            if (res < 0) {
                res = -1;
            }
        }
        String result = String.format(Locale.US, "%.1f", res);
        characteristics += "&upType=21";
        characteristics += "&fillTime=" + result;
        DAULogger.LogE("DAUAdsManagerAdmob 广告位 总请求 fillTime : " + result);
        DAULogger.LogE("DAUAdsManagerAdmob 广告位 总请求耗时 21 adzType : " + config.adzType + " param : " + characteristics);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    //bidding 价格回传
    public void reportPrice(DAUAdzBaseConfig config, String showPrice, int prictType) {
        // showPrice is the micros value as a string. priceType is always 1 at the call sites shown
        // here.
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&showPrice=" + showPrice;
        characteristics += "&priceType="+prictType;
        characteristics += "&upType=22";
        DAULogger.LogE("DAUAdsManagerAdmob bidding 价格上报 22 adzType : " + config.adzType + " param : " + characteristics);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    //bidding 请求
    public void reportRotaRequestAd(DAUAdzBaseConfig config) {
        // upType 7 is sent for each load outcome, success or failure, whatever network served it.
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=7";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 广告位 总请求 7 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    //bidding 请求失败
    public void reportRotaRequestAdFail(DAUAdzBaseConfig config, double startTime) {
        // Measures from the format's load start, which the load-failure callbacks pass.
        double durRTime = System.currentTimeMillis() - startTime;
        // Unlike the success report, a negative duration is not clamped and is reported as it is.
        double R = durRTime / 1000;
        String backTime = String.format(Locale.US, "%.1f", R);

        String param = DAUConstant.getInstance().getParam(getReportMap(config));
        param += "&upType=9";
        param += "&backTime=" + backTime;
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 广告位 总失败 9 adzType : " + config.adzType);
        DAULogger.LogE("广告位总请求失败111222 backTime : " + backTime);
        DAULogger.LogE("广告位总请求失败111222 param : " + param);
        DAUConstant.getInstance().reportSever(param);
    }

    //单个平台超时
    public void reportReqOutAdFail(DAUAdzBaseConfig config) {
        // upType 10 marks a single platform timing out.
        String characteristics = DAUConstant.getInstance().getParam(getReportMap(config));
        characteristics += "&upType=10";
        DAULogger.LogDByDebug("DAUAdsManagerAdmob 单平台超时 10 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(characteristics);
    }

    /**
     * Builds the fields that every server report shares. Each report method turns the map into a
     * query string through DAUConstant and then appends its own upType and extra fields.
     */
    private HashMap<String, Object> getReportMap(DAUAdzBaseConfig config) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", config.adzType);
        map.put("platformId", platformId);
        map.put("adzId", config.adzId);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);
        return map;
    }
}
