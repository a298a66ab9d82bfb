/*
 * Bridges the game's banner, interstitial and rewarded-video calls to AppLovin MAX and turns every
 * ad callback into server reports and analytics events. startRquestAds initializes the SDK,
 * applies GDPR consent and creates the Handler and retry mode that later load failures rely on.
 * initBanner, initInterstitial and initVideo each obtain a MAX ad object, attach a listener and a
 * revenue listener, and start a load. Callbacks record the network name of the loaded ad, which
 * picks between two platform ids for the reports built from getReportMap and sent through
 * DAUConstant. Show and click reports also feed milestone events and per-slot counters, and a
 * shared pair of flags lets only one click and one completion count per show.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapters.AmazonAdRequestUtil;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.google.ads.consent.GDPRHelper;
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
import com.jh.utils.NumUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DAUAdsManagerMAX extends DAUAdsManagerBase {
    private static String TAG = "DAUAdsManagerMax ";
    /**
     * Single shared manager. getInstance creates it on first call and checks again under the class
     * lock, so two threads racing past the first null check build only one.
     */
    static DAUAdsManagerMAX instance;
    /**
     * Created in startRquestAds on the calling thread's Looper. Every delayed reload after a
     * failed interstitial or video load posts to it, so startRquestAds must run before any such
     * failure.
     */
    private Handler mHandler;
    /**
     * Fixed retry delay in milliseconds used when reloadAdType is 1: a failed interstitial or
     * video load is retried 30 seconds later.
     */
    private int DELAY_TIME = 30000;

    /**
     * Banner placement from the last showBanner call. showBannerView reads 1 as bottom and 2 as
     * top, and any other value falls back to bottom.
     */
    private int mBannerPosition;
    /**
     * Banner height in pixels computed by initBanner. It stays 0 until then, which makes
     * getBannerHeight defer to the base class.
     */
    private int mBannerHeight;
    /**
     * Sent as platformId. PLATFORM goes with ads whose network name equals NETWORKNAME, with every
     * load failure, and with all game-slot, rotation and revenue-purchase reports;
     * PLATFORM_EXCHANGE goes only with ads whose network name equals NETWORKNAME_EXCHANGE.
     */
    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;
    /**
     * Compared with the stored network name in every callback. Ads from any other mediated network
     * match neither name and skip the per-network request, success, show, click and completion
     * reports, keeping only the rotation and game-slot reports.
     */
    private static String NETWORKNAME = "AppLovin";
    private static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";


    /**
     * Latest config and listener per format. Each init method overwrites them, and the load and
     * reset methods need them non-null before re-initializing. setNumCount looks an adzId up among
     * the three configs in banner, interstitial, video order.
     */
    private DAUBannerConfig mDAUBannerConfig;
    private DAUBannerListener mDAUBannerListener;
    private DAUInterstitialConfig mDAUInterstitialConfig;
    private DAUInterstitialListener mDAUInterstitialListener;
    private DAUVideoConfig mDAUVideoConfig;
    private DAUVideoListener mDAUVideoListener;

    private MaxAdView bannerAdView;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    /**
     * Armed together by reportShowAd and each cleared by its own report, so at most one click and
     * one video completion are reported per show. They are shared by all formats, so a show of any
     * format arms click reporting for every format.
     */
    private boolean canReportClick = false;
    private boolean canReportVideoCompleted = false;
    private static long ONE_HOUR_TIME = 60 * 60;


    //广告填充回调用到
    private boolean mGameShowBanner;
    /**
     * Retry mode after a failed interstitial or video load. 1 waits DELAY_TIME each time, 2 waits
     * a delay that doubles with each failure, and any other value leaves the ad unloaded until
     * something else calls loadAd. startRquestAds replaces this initial 1 with the online value.
     */
    private int reloadAdType = 1;   // load失败重请求方式: 1 固定事件  2 指数增长
    /**
     * Load start times in milliseconds per format, reset whenever a load is started. The success
     * and failure reports subtract them from the current time to get fill time.
     */
    private double bannerStartTime = System.currentTimeMillis();
    private double interStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    /**
     * Network name of the most recently loaded ad per format. Later show, click, completion and
     * revenue callbacks branch on it, so they credit the event to whatever ad loaded last. Before
     * the first load it is null and matches neither name.
     */
    private String mBannerLoadName;
    private String mIntersLoadName;
    private String mVideoLoadName;
    private Context mContext;
    /**
     * Full-screen overlay created once by initBanner and added to the activity's content.
     * showBannerView attaches banner views to it, and it survives reSetBannerConfig, so a rebuilt
     * banner lands in the same container.
     */
    private RelativeLayout mBannerContainer;


    public DAUAdsManagerMAX() {
    }

    /**
     * Returns the base type so callers use the shared ad-manager interface; the object behind it
     * is always a DAUAdsManagerMAX.
     */
    public static DAUAdsManagerBase getInstance() {
        if (instance == null) {
            synchronized (DAUAdsManagerMAX.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerMAX();
                }
            }
        }
        return instance;
    }

    @Override
    public void initApplication(Application app) {

    }

    @Override
    public void startRquestAds(final Context context) {
        // Stores the context for the consent handling and later init calls, selects max as the
        // mediation provider and starts SDK initialization. The consent listener runs later, when
        // the SDK reports that it is initialized.
        mContext = context;
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
                log(" onSdkInitialized. " + configuration);
                // Consent is touched only when the SDK says a consent dialog applies; for the
                // other two states the callback just logs.
                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    log("Show user consent dialog hasUserConsent " + AppLovinPrivacySettings.hasUserConsent(context));
                    log("Show user consent dialog isUserConsentSet " + AppLovinPrivacySettings.isUserConsentSet(context));

                    // A consent value already stored in the SDK wins, so a previous decision is
                    // never overwritten here.
                    if (AppLovinPrivacySettings.isUserConsentSet(context)) {
                        return;
                    }

                    // GDPRHelper decides. Inside the EEA or in an unknown region, SDK consent is
                    // set to whether personalised ads are allowed; outside it nothing is set and
                    // consent stays unset.
                    boolean isEEAOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
                    boolean showPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                    DAULogger.LogDByDebug("Max 初始化成功 GDPR是否位于欧盟：" + isEEAOrUnknown + " GDPR是否同意个性化广告：" + showPersonalAds);
                    if (isEEAOrUnknown) {
                        if (showPersonalAds) {
                            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
                        } else {
                            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
                        }
                    }

                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    // No need to show consent dialog, proceed with initialization
                    log("No need to show consent dialog");
                } else {
                    // Consent dialog state is unknown
                    log("Consent dialog state is unknown");
                }
            }
        });
        // The Handler binds to the Looper of the thread calling startRquestAds, so delayed reloads
        // run on that thread.
        mHandler = new Handler();
        //获取  全屏广告 加载失败重请求方式
        String fail_reload_type = BaseActivityHelper.getOnlineConfigParams("max_fail_reload_type");
        // Reads the retry mode from the online parameter max_fail_reload_type, with 2 passed as
        // the fallback argument, and overwrites the field's initial 1.
        reloadAdType = TypeUtil.ObjectToIntDef(fail_reload_type, 2);
        log(" 插屏、视频 loadFail重请求方式 : " + reloadAdType);
    }

    private String getReportPid(MaxAd ad, int adsType) {
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        if (networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("hybid")) {
            if (!TextUtils.isEmpty(networkPlacement)) {
                String reportPid = networkPlacement + adsType;
                return reportPid;
            }
        }
        return networkPlacement;
    }

    @Override
    public void initBanner(DAUBannerConfig config, Context context, final DAUBannerListener listener) {
        log(" initBanner config : " + config);
        mContext = context;
        mDAUBannerConfig = config;
        mDAUBannerListener = listener;
        // The container is created only on the first initBanner; later calls, including those from
        // reSetBannerConfig, reuse it. The context must be an Activity because of the casts.
        if (mBannerContainer == null) {
            mBannerContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) mContext).addContentView(mBannerContainer, params);
        }

        log(" loadBanner ");
        // A new MaxAdView is built on every call for the config's ad unit id. Callers that
        // re-initialize must remove and destroy the previous view first, as reSetBannerConfig
        // does.
        bannerAdView = new MaxAdView(mDAUBannerConfig.adzUnionIdVals, (Activity) mContext);
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner toString : " + ad.toString());
                // A banner can finish loading before or after the game asks for it. If the game
                // has not asked for it, or has hidden it, the view stays gone and refresh is
                // stopped; otherwise showBanner attaches it and shows it at the last requested
                // position.
                if (!mGameShowBanner) {
                    bannerAdView.setVisibility(View.GONE);
                    bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    bannerAdView.stopAutoRefresh();
                } else {
                    DAULogger.LogDByDebug("max loaded显示Banner");
                    showBanner(mBannerPosition);
                }

                mBannerLoadName = ad.getNetworkName();
                log(" Banner onAdLoaded networkName: " + mBannerLoadName);
                // Each banner load counts as request, success and show at once, reported under the
                // exchange or bidding platform id by network name. Other networks get none of
                // these three reports.
                if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                    log(" Banner onAdLoaded Applovin Bidding");
                    // 上报 请求  成功
                    reportRequestAd(mDAUBannerConfig, false);
                    reportRequestAdScucess(mDAUBannerConfig, false, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, false);
                } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Banner onAdLoaded Applovin Exchange");
                    // 上报 请求  成功
                    reportRequestAd(mDAUBannerConfig, true);
                    reportRequestAdScucess(mDAUBannerConfig, true, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, true);
                }
                // Rotation request and success are reported for every loaded banner regardless of
                // network, with fill time measured from bannerStartTime.
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdSuccess(mDAUBannerConfig, bannerStartTime);
                // Resetting the start time here makes the next banner load measure its fill time
                // from this load rather than from initBanner.
                bannerStartTime = System.currentTimeMillis();
                // The listener hears success and show on every load, even when the banner is being
                // kept hidden.
                mDAUBannerListener.onReceiveAdSuccess();
                mDAUBannerListener.onShowAd();

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                mDAUBannerListener.onClickAd();
                // Clicks use the network name of the last loaded banner, and reportClickAd then
                // drops every click after the first one since the last show.
                if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                    // 上报 点击
                    reportClickAd(mDAUBannerConfig, false);
                } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 点击
                    reportClickAd(mDAUBannerConfig, true);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                log(" Banner onAdLoadFailed : ");
                // 上报 请求失败
                reportRequestAd(mDAUBannerConfig, false);
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdFail(mDAUBannerConfig, bannerStartTime);
                mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + error.getCode());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Banner onAdDisplayFailed : ");
            }
        });

        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is reported only when it is positive. The purchase report always uses
                // PLATFORM together with the banner's load name.
                if (ad != null && ad.getRevenue() > 0) {
                    //上报 广告价值
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, PLATFORM, mDAUBannerConfig,mBannerLoadName);

                    // Revenue is scaled by one million before the price report, so 0.0025 becomes
                    // 2500.
                    String revenue_str = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);
                    // MaxAdRevenueUtil decides whether a price report goes out at all. The two
                    // AppLovin network names go through reportPrice with priceType 1; any other
                    // network goes through MaxReportManager with a placement id built for ad type
                    // 0, the banner index in dbt_ad_adzCode.
                    if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                        if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 1");
                            reportPrice(mDAUBannerConfig, revenue_str, 1, false);
                        } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 2");
                            reportPrice(mDAUBannerConfig, revenue_str, 1, true);
                        } else {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 3");
                            String reportPid = MaxAdRevenueUtil.getReportPid(ad, 0);
                            MaxReportManager.getInstance().reportPrice(reportPid, revenue_str);
                        }
                    }
                }
            }
        });
        int heightDp;
        // Adaptive height is computed from the activity in portrait and from a fixed 360 dp width
        // in landscape, the same width showBannerView gives the view in landscape.
        if(mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight();
        } else {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360,mContext).getHeight();
        }
        // The dp height is converted to pixels because the layout params in showBannerView and the
        // value of getBannerHeight both work in pixels; for example 50 dp on a 3x density screen
        // is 150 px.
        final int heightPx = AppLovinSdkUtils.dpToPx(mContext, heightDp);

        log("Adaptive Banner heightDp: " + heightDp + " heightPx: " + heightPx);
        mBannerHeight = heightPx;
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        bannerStartTime = System.currentTimeMillis();
        // When AmazonAdRequestUtil has a banner configured, loadAd is not called here and the view
        // is handed to passAmazonExtraParameterIntoBanner instead.
        if (!AmazonAdRequestUtil.getInstance(context).hasAmazonBanner( mDAUBannerConfig)) {
            bannerAdView.loadAd();
        } else {
            AmazonAdRequestUtil.getInstance(context).passAmazonExtraParameterIntoBanner(bannerAdView);
        }
    }

    @Override
    public void showBanner(int adPos) {
        // The one- and three-argument overloads both end in showBanner(adPos, false), so every
        // show path runs the same code.
        showBanner(adPos,false);
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        log(" showBanner adPos : " + adPos);
        // Records that the game wants the banner, a flag that onAdLoaded and setBannerVisibility
        // check, then attaches or reveals the view. Before initBanner there is no view, so only
        // the flag and position are stored.
        mGameShowBanner = true;
        mBannerPosition = adPos;
        showBannerView();
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK, int topY) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        // isHighMemorySDK and topY have no effect; only the position is used.
        showBanner(adPos, false);
    }


    @Override
    public void hiddenBanner() {
        log(" hiddenBanner ");
        // Clearing the flag also stops a later load or resume from showing the banner again.
        mGameShowBanner = false;
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            // The same extra parameter is set before every stopAutoRefresh in this class: in
            // onAdLoaded, hiddenBanner and setBannerVisibility.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    private void showBannerView() {
        log(" showBannerView ");
        if (bannerAdView == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) bannerAdView.getParent();
        DAULogger.LogD("showBanner parent : " + viewGroup);
        // The view is added only when it has no parent, so repeated show calls never add it twice.
        // Position and size are therefore fixed when the view is first attached, and later calls
        // with a new adPos only toggle visibility.
        if(viewGroup == null) {
            // 位置 1: 底部, 2: 顶部
            int gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
            if (mBannerPosition == 1) {
                gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
            } else if (mBannerPosition == 2) {
                gravity = RelativeLayout.ALIGN_PARENT_TOP;
            }
            RelativeLayout.LayoutParams bannerParams = null;
            // Portrait fills the width, while landscape uses 360 dp converted to pixels. Both use
            // the height from initBanner and are centred horizontally.
            if(mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            }else {
                int width = CommonUtil.dip2px(mContext,360);
                bannerParams = new RelativeLayout.LayoutParams(width, mBannerHeight);
            }
            bannerParams.addRule(gravity, RelativeLayout.TRUE);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            bannerAdView.setLayoutParams(bannerParams);

            mBannerContainer.addView(bannerAdView);
        }
        // Runs on every show, whether or not the view was just attached, so auto-refresh restarts
        // after hiddenBanner stopped it.
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.startAutoRefresh();
    }

    private void setBannerVisibility(boolean visibility) {
        log(" setBannerVisibility ");
        if (bannerAdView == null) {
            return;
        }
        // Lifecycle changes never override the game: a banner the game has hidden stays hidden on
        // resume.
        if (!mGameShowBanner) {
            return;
        }
        boolean isVisibility = (bannerAdView.getVisibility() == View.VISIBLE);
        log(" setBannerVisibility isVisibility : " + isVisibility);
        log(" setBannerVisibility visibility : " + visibility);
        // The view is already in the requested state, so refresh is not restarted or stopped a
        // second time.
        if (visibility == isVisibility) {
            return;
        }
        if (visibility) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        } else {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }

    }


    @Override
    public int getBannerHeight() {
        // mBannerHeight is set by initBanner, so 0 means no banner has been initialized yet.
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    private void reSetBannerConfig() {

        DAULogger.LogDByDebug("max reSetBannerConfig");
        // Runs only after initBanner has stored a config and listener, and switches only when the
        // new banner config has adzUnionType 3. Otherwise the current banner keeps running.
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            DAUBannerConfig config = (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            if (config != null && config.adzUnionType == 3) {
                mDAUBannerConfig = config;
                //参数发生了变化，需要重新请求广告
                if (bannerAdView != null) {
                    // The old view is detached and destroyed before initBanner builds its
                    // replacement, so only one banner view sits in the container.
                    ViewGroup parentView = (ViewGroup) bannerAdView.getParent();
                    if (parentView != null) {
                        parentView.removeView(bannerAdView);
                    }
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
                // Re-initializing starts a fresh load. mGameShowBanner keeps its value, so a
                // banner the game was showing appears again once the new view loads.
                initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);

            }

        }
    }

    @Override
    public void initInterstitial(DAUInterstitialConfig config, Context context, final DAUInterstitialListener listener) {
        mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;

        log(" initInterstitial id : " + mDAUInterstitialConfig.adzUnionIdVals);
        // Each call builds a new MaxInterstitialAd, and loadInterstitial relies on this to switch
        // configs. The context must be an Activity.
        interstitialAd = new MaxInterstitialAd(mDAUInterstitialConfig.adzUnionIdVals, (Activity) mContext);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Inters toString : " + ad.toString());
                // A successful load resets the backoff, so the next failure starts again at a 2
                // second delay.
                reloadInterCount = 0;
                mIntersLoadName = ad.getNetworkName();
                log(" Inters onAdLoaded networkName: " + mIntersLoadName);
                listener.onReceiveAdSuccess();
                // Request and success reports go out only for the two AppLovin network names.
                // Rotation request and success are reported for every loaded interstitial.
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    log(" Inters onAdLoaded Applovin Bidding");
                    // 上报 请求  成功
                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdScucess(mDAUInterstitialConfig, false, interStartTime);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Inters onAdLoaded Applovin Exchange");
                    // 上报 请求  成功
                    reportRequestAd(mDAUInterstitialConfig, true);
                    reportRequestAdScucess(mDAUInterstitialConfig, true, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Inters onAdDisplayed : ");
                listener.onShowAd();
                // Show is reported per network at display time, not at load, and the game-slot
                // success report follows for every network.
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    // 上报 展示
                    reportShowAd(mDAUInterstitialConfig, false);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 展示
                    reportShowAd(mDAUInterstitialConfig, true);
                }
                //上报游戏位展示成功
                reportPlatformBack(mDAUInterstitialConfig);

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Inters onAdHidden : ");
                // The next interstitial starts loading as soon as one closes, with its start time
                // reset, before the listener hears about the close.
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
                log(" Inters close reloadAd ");
                listener.onCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Inters onAdClicked : ");
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    // 上报 点击
                    reportClickAd(mDAUInterstitialConfig, false);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 点击
                    reportClickAd(mDAUInterstitialConfig, true);
                }
                listener.onClickAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                log(" Inters onAdLoadFailed : ");
                // 上报 请求失败
                reportRequestAd(mDAUInterstitialConfig, false);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);

                listener.onReceiveAdFailed(" Inters onAdLoadFailed :   s : " + s + " getCode : " + error.getCode() + " getMessage : " + error.getMessage());
                // Mode 1 retries after the fixed DELAY_TIME of 30 seconds on every failure. Mode 2
                // uses reloadInterForFailed, whose delay doubles with each failure.
                if (reloadAdType == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" Inters failed reloadAd ");
                            interstitialAd.loadAd();
                            interStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                } else if (reloadAdType == 2) {
                    reloadInterForFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Inters onAdDisplayFailed : ");
                log(" Inters displayFailed reloadAd ");
                // A failed display is not passed to the listener; the ad is simply reloaded so
                // that a later show can succeed.
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null && ad.getRevenue() > 0) {
                    //上报 广告价值
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, PLATFORM, mDAUInterstitialConfig, mIntersLoadName);

                    String revenue_str = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);
                    if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                        if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 1");
                            reportPrice(mDAUInterstitialConfig, revenue_str, 1, false);
                        } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 2");
                            reportPrice(mDAUInterstitialConfig, revenue_str, 1, true);
                        } else {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 3");
                            // Any other network gets a placement id built with ad type 1, the
                            // interstitial index in dbt_ad_adzCode.
                            String reportPid = MaxAdRevenueUtil.getReportPid(ad, 1);
                            MaxReportManager.getInstance().reportPrice(reportPid, revenue_str);
                        }
                    }
                }
            }
        });

        // The start time is set before the load, so fill time covers the whole request. When
        // AmazonAdRequestUtil has an interstitial configured, loadAd is not called and the ad is
        // handed to passAmazonExtraParameterIntoInter instead.
        interStartTime = System.currentTimeMillis();
        if (!AmazonAdRequestUtil.getInstance(mContext).hasAmazonInter(config)) {
            interstitialAd.loadAd();
        } else {
            AmazonAdRequestUtil.getInstance(mContext).passAmazonExtraParameterIntoInter(interstitialAd);
        }


    }

    /**
     * Counts failures since the last successful interstitial load; onAdLoaded resets it to 0.
     */
    private int reloadInterCount = 0;

    private void reloadInterForFailed() {
        reloadInterCount++;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        // The delay is 2 to the power of the count, in seconds: the first failure waits 2000 ms,
        // the second 4000 ms and the fifth 32000 ms.
        int delayms = (int) Math.pow(2, reloadInterCount) * 1000;
        log(" reloadInterForFailed delaytime " + delayms);
        reloadInterDelay(delayms);
    }

    private void reloadInterDelay(long delayms) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Inters Runnable reloadInter");
                // The null check guards the posted retry in case the ad object is missing when it
                // runs.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                    interStartTime = System.currentTimeMillis();
                }
            }
        }, delayms);
    }

    @Override
    public void showInterstitial(String networkName) {
        log(" showInterstitial location : " + networkName);
        if(mDAUInterstitialConfig == null){
            return;
        }
        // The game-slot request (upType 5) is reported whenever a config exists, even when no ad
        // is ready and nothing is shown. networkName is only logged.
        reportPlatformRequest(mDAUInterstitialConfig);
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void loadInterstitial() {
        DAULogger.LogDByDebug("max loadInterstitial");
        if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
            // Fetches the current interstitial config and rebuilds the ad only when that config
            // has adzUnionType 3. A previous initInterstitial is required, because the stored
            // config and listener must be non-null.
            DAUInterstitialConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
            if (config != null && config.adzUnionType == 3) {
                mDAUInterstitialConfig = config;
                initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
            }
        }
    }

    @Override
    public boolean isInterstitialReady(String networkName) {
        // Readiness comes only from the MAX ad; networkName is ignored.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            log(" isInterstitialReady false : ");
            return false;
        }
    }

    @Override
    public void initVideo(DAUVideoConfig config, Context context, final DAUVideoListener listener) {
        mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        log(" initVideo id : " + mDAUVideoConfig.adzUnionIdVals);
        // The activity comes from mContext, not from the context argument, so an earlier
        // startRquestAds or init call must already have stored an Activity.
        rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals, (Activity) mContext);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log(" video onRewardedVideoStarted : ");
                // Video shows are reported when playback starts, using the network name of the
                // last load.
                listener.onVideoStarted();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    // 上报 展示
                    reportShowAd(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 展示
                    reportShowAd(mDAUVideoConfig, true);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" video onRewardedVideoCompleted : ");
                listener.onVideoCompleted();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    // 上报 视频播放完成
                    reportVideoCompleted(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 视频播放完成
                    reportVideoCompleted(mDAUVideoConfig, true);
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" video onUserRewarded : ");
                // The reward is passed on as an empty string; the MaxReward's label and amount are
                // not forwarded.
                listener.onVideoRewarded("");

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Video toString : " + ad.toString());
                // Works as for interstitials: a load resets the backoff counter, reports request
                // and success per network, and always reports rotation request and success.
                reloadVideoCount = 0;
                mVideoLoadName = ad.getNetworkName();
                log(" Video onAdLoaded networkName: " + mVideoLoadName);
                listener.onVideoAdLoaded();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    log(" Video onAdLoaded Applovin Bidding");
                    // 上报 请求  成功
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdScucess(mDAUVideoConfig, false, videoStartTime);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Video onAdLoaded Applovin Exchange");
                    // 上报 请求  成功
                    reportRequestAd(mDAUVideoConfig, true);
                    reportRequestAdScucess(mDAUVideoConfig, true, videoStartTime);
                }
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" video onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" video onAdHidden : ");
                // The listener hears about the close first, then the next video starts loading
                // with its start time reset.
                listener.onVideoAdClosed();
                log(" video close reloadAd");
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" video onAdClicked : ");
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    // 上报 点击
                    reportClickAd(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    // 上报 点击
                    reportClickAd(mDAUVideoConfig, true);
                }
                listener.onVideoAdClick();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                // Failures are counted under the bidding platform id, and the listener gets only
                // the error code.
                reportRequestAd(mDAUVideoConfig, false);
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
                log(" video onAdLoadFailed  s : " + s + " getCode : " + error.getCode() + " getMessage : " + error.getMessage());
                listener.onVideoAdFailedToLoad(" code : " + error.getCode());
                // Retry follows reloadAdType exactly as for interstitials, with its own counter,
                // reloadVideoCount.
                if (reloadAdType == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" video failed reloadAd");
                            rewardedAd.loadAd();
                            videoStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                } else if (reloadAdType == 2) {
                    reloadVideoForFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" video onAdDisplayFailed : ");
                log(" video displayFailed reloadAd");
                // Display failures are not passed to the listener; the video is reloaded instead.
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null && ad.getRevenue() > 0) {
                    //上报 广告价值
                    AdmobManager.getInstance().reportMaxAppPurchase(ad, PLATFORM, mDAUVideoConfig, mVideoLoadName);

                    String revenue_str = TypeUtil.ObjectToString(ad.getRevenue() * 1000000);
                    if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                        if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 1");
                            reportPrice(mDAUVideoConfig, revenue_str, 1, false);
                        } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 2");
                            reportPrice(mDAUVideoConfig, revenue_str, 1, true);
                        } else {
                            DAULogger.LogDByDebug(TAG + "---reportPrice 3");
                            // Any other network gets a placement id built with ad type 4, the
                            // video index in dbt_ad_adzCode.
                            String reportPid = MaxAdRevenueUtil.getReportPid(ad, 4);
                            MaxReportManager.getInstance().reportPrice(reportPid, revenue_str);
                        }
                    }
                }
            }
        });
        // Unlike the other two formats there is no AmazonAdRequestUtil branch, so the video always
        // loads here. Its start time is taken just after loadAd is called.
        rewardedAd.loadAd();
        videoStartTime = System.currentTimeMillis();
    }

    private int reloadVideoCount = 0;

    private void reloadVideoForFailed() {
        reloadVideoCount++;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        // Same backoff as interstitials: 2000 ms after the first failure, then 4000, 8000 and so
        // on, until a load succeeds and resets the count.
        int delayms = (int) Math.pow(2, reloadVideoCount) * 1000;
        log(" reloadVideoForFailed delaytime " + delayms);
        reloadVideoDelay(delayms);
    }

    private void reloadVideoDelay(long delayms) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadVideo");
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                    videoStartTime = System.currentTimeMillis();
                }
            }
        }, delayms);
    }

    @Override
    public void showVideo() {
        log(" showVideo isReady: " + (rewardedAd != null && rewardedAd.isReady()));
        // When no video is ready nothing is shown or reported; the caller learns this only through
        // isVideoReady.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void loadVideo() {
        DAULogger.LogDByDebug("max loadVideo");
        if (mDAUVideoConfig != null && mDAUVideoListener != null) {
            // Mirrors loadInterstitial: it needs a prior initVideo and switches only to a config
            // with adzUnionType 3.
            DAUVideoConfig config = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 0);
            if (config != null && config.adzUnionType == 3) {
                mDAUVideoConfig = config;
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }
    }

    @Override
    public boolean isVideoReady() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isVideoReady  true ");
            return true;
        } else {
            log(" isVideoReady  false ");
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void resume(Context context) {
        log(" resume ");
        // Lifecycle hooks only restore or hide the banner, and setBannerVisibility ignores them
        // while the game has the banner hidden.
        setBannerVisibility(true);
    }

    @Override
    public void pause(Context context) {
        log(" pause ");
        // Pausing hides the banner and stops its refresh until resume makes it visible again.
        setBannerVisibility(false);
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void reSetConfig(Map<String, DAUAdzBaseConfig> newConfig) {
        // The base class handles the new config map first. Only the banner is rebuilt here;
        // interstitial and video switch on their next loadInterstitial or loadVideo.
        super.reSetConfig(newConfig);
        reSetBannerConfig();
    }

    protected void reportRequestAd(DAUAdzBaseConfig config, boolean isExchange) {
        // Request report, upType 1. Every report in this class starts from a fresh getReportMap
        // and adds platformId before DAUConstant turns the map into the query string.
        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
        }

        // adsOnNewEvent receives type 0, which sends no event, and setNumCount bumps counter 0 for
        // the slot.
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 1;
        DAUConstant.getInstance().reportSever(reportStr);
        adsOnNewEvent(0, config);
        setNumCount(config.adzId, 1);
    }

    protected void reportRequestAdScucess(DAUAdzBaseConfig config, boolean isExchange, double startTime) {
        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
        }
        // Fill time is the current time minus the start time, in milliseconds. With zero elapsed
        // time the success report is sent without a fillTime field.
        double time = System.currentTimeMillis() - startTime;

        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 2;
        if (time != 0) {

            double timeF = time / 1000.0d;
            // Clamped to the range -1.0 to 300.0 seconds and printed with one decimal in US
            // format. For example, 12,340 ms becomes 12.3, 400,000 ms becomes 300.0, and a start
            // time in the future becomes -1.0.
            if (timeF < 0) {
                timeF = -1.0;
            }

            if (timeF > 300.0) {
                timeF = 300.0;
            }
            String timeStr = String.format(Locale.US, "%.1f", timeF);
            reportStr += "&fillTime=" + timeStr;
            DAULogger.LogE(TAG + "max平台 成功上报 fillTime : " + timeStr + " param : " + reportStr);
        }
        DAUConstant.getInstance().reportSever(reportStr);
        adsOnNewEvent(1, config);
        setNumCount(config.adzId, 2);
    }

    protected void reportShowAd(DAUAdzBaseConfig config, boolean isExchange) {
        // Arms the one-click and one-completion flags for whatever is shown next.
        canReportClick = true;
        canReportVideoCompleted = true;
        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
        }
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 3;
        DAUConstant.getInstance().reportSever(reportStr);
        //广告展示数上报,插屏的
        if (config.adzType == 1) {
            // Only interstitial shows (adzType 1) advance the show milestone counter.
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, config);
        setNumCount(config.adzId, 3);
    }

    protected void reportClickAd(DAUAdzBaseConfig config, boolean isExchange) {

        // Only the first click after each show gets through; later clicks return here without any
        // report.
        if (!canReportClick) {
            return;
        }
        canReportClick = false;
        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 点击上报 4 adzType : " + config.adzType);
        } else {
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 点击上报 4 adzType : " + config.adzType);
        }
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 4;
        DAUConstant.getInstance().reportSever(reportStr);
        //广告创意点击数top10上报，插屏的
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }

        adsOnNewEvent(3, config);
        // After a reported click, UserApp is told not to allow interstitials. Nothing in this
        // class sets that permission back.
        UserApp.setAllowShowInter(false);
        setNumCount(config.adzId, 4);
    }

    protected void reportVideoCompleted(DAUAdzBaseConfig config, boolean isExchange) {
        // Reported at most once per show, and no setNumCount counter is kept for completions.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 视频播放完成上报 16 adzType : " + config.adzType);
        } else {
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 视频播放完成上报 16 adzType : " + config.adzType);
        }
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 16;
        DAUConstant.getInstance().reportSever(reportStr);
        //打点：视频点击数top10上报
        if (config.adzType == 4) {
            // Video completions (adzType 4) advance the video_click_level milestone counter.
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(6, config);
    }

    private void handleAdsLevel(Context context, final String marker) {
        //打点
        int point = UserApp.getSharePrefParamIntValue(marker, 0);
        point++;
        UserApp.setSharePrefParamIntValue(marker, point);
        //根据特定值来打点数据
        for (int m = 0; m < ads_clcik_nums.length; m++) {
            // Example: the 10th call matches ads_clcik_nums[3], which gives level 4 and the event
            // name inters_show_level_4 for the inters_show_level marker. The 11th call matches
            // nothing, and after 1000 no further events fire.
            if (point == ads_clcik_nums[m]) {
                onEventByAdsClickNum(context, marker, ads_clcik_levels[m]);
                break;
            }
        }
    }

    /**
     * Parallel arrays: the milestone at each index maps to the level at the same index, 1 through
     * 10.
     */
    private static final int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private static void onEventByAdsClickNum(Context context, String key, int v) {
        DAULogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + key + "，等级：" + v);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", v);
        // StatisticHelper receives the level inside a map, while AppsflyerHelper and
        // FirebaseHelper get it folded into the event name as key_level.
        StatisticHelper.onNewEvent(key, map, new int[]{1});

        //appsflyer | firebase
        String adsKeyAndValue = key + "_" + v;
        AppsflyerHelper.onEvent(adsKeyAndValue);
        FirebaseHelper.onEvent(adsKeyAndValue);
    }


    public void adsOnNewEvent(int type, DAUAdzBaseConfig config) {
        // Banner shows (type 2 with adzType 0) are sent only when StatisticFilter's AdReportFilter
        // allows them.
        if (type == 2 && config.adzType == 0 && !StatisticFilter.getInstance().AdReportFilter()) {
            return;
        }
        // Only show (2), click (3) and video-complete (6) produce an event; request (0) and
        // success (1) calls end without one.
        if (type == 2 || type == 3 || type == 6) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("jhsdk", "max");
            map.put("appId", DAUAdzManager.getInstance().appId);
            map.put("platId", PLATFORM);
            map.put("adzId", config.adzId);
            map.put("setId", config.setId);
            map.put("flowGroupId", config.flowGroupId);
            map.put("rotaId", config.rotaId);
            // config.adzType indexes dbt_ad_adzCode, so it must lie between 0 and 4. The event
            // name comes from dbt_ad_event at the type index; for example, type 3 gives
            // dbt_ad_click.
            map.put("adzCode", dbt_ad_adzCode[config.adzType]);

            //自定义状态  自己打点埋
            Map<String, Object> gameMap = StatisticFilter.getInstance().getGameProperties();
            // Game properties are merged last, so any key they share with the fields above
            // overwrites them.
            map.putAll(gameMap);


            BaseActivityHelper.onNewEvent(dbt_ad_event[type], map, new int[]{1, 4});
        }
    }

    /**
     * Indexed by config.adzType in adsOnNewEvent.
     */
    private String[] dbt_ad_adzCode = {"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG", "VIDEO"};

    /**
     * Indexed by the type argument of adsOnNewEvent; only indices 2, 3 and 6 are reached.
     */
    private String[] dbt_ad_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_cacheTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};


    private void setNumCount(String adzId, int type) {
        DAUAdzBaseConfig config = null;
        //找出ADZID所对应的CONFIG
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            //Banner
            config = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            //插屏
            config = mDAUInterstitialConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            //视频
            config = mDAUVideoConfig;
        }
        // Counting is skipped when no config matches, or when the matching config's timesLimit is
        // null or exactly 0,0,0,0.
        if (config != null && config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
            //数据上报成功计数
            int oldType = type - 1;
            // The key stores type minus one. For example, a show (type 3) on a slot with adzType 1
            // and adzId A bumps 1_A_all_2.
            NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + oldType);
        }

    }

    /**************************************游戏位回调******************************************/

    @Override
    public void reportVideoRequest() {
        // Game-slot video reports need an initialized video config and are silently skipped before
        // initVideo.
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

    /**
     * 请求展示上报
     */
    public void reportPlatformRequest(DAUAdzBaseConfig config) {
        // Game-slot request, upType 5, always sent under PLATFORM whichever network served the ad.
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 5;
        log(" 游戏位请求 5 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    /**
     * 游戏位展示成功上报
     */
    public void reportPlatformBack(DAUAdzBaseConfig config) {
        // Game-slot success, upType 6, sent from the interstitial display callback and from
        // reportVideoBack.
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 6;
        log(" 游戏位成功 6 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(reportStr);

    }

    /**
     * 游戏位点击上报
     */
    public void reportPlatformClick(DAUAdzBaseConfig config) {
        // Game-slot click, upType 12, reached through reportVideoClick.
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 12;
        log(" 游戏位点击 12 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    public void reportIntersClose(final DAUAdzBaseConfig config, int time) {
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        // Interstitial close report, upType 13, which passes the given time through unchanged as
        // itstCloseTime.
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 13 + "&itstCloseTime=" + time;
        log(" 插屏展示时间 13 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    public void reportRotaRequestAdSuccess(DAUAdzBaseConfig config, double startRotaTime) {

        // Same clamp as the success report, but the field is always sent: elapsed seconds are
        // limited to -1.0 through 300.0, so a 2,400 ms fill becomes 2.4.
        double time = (System.currentTimeMillis() - startRotaTime) / 1000.0d;
        if (time < 0) {
            time = -1.0;
        }

        if (time > 300.0) {
            time = 300.0;
        }
        String timeStr = String.format(Locale.US, "%.1f", time);
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 21 + "&fillTime=" + timeStr;
        DAULogger.LogE(TAG + "广告位 总请求 fillTime : " + timeStr);
        DAULogger.LogE(TAG + "广告位 总请求耗时 21 adzType : " + config.adzType + " param : " + reportStr);
        DAUConstant.getInstance().reportSever(reportStr);

    }

    /**
     * 上报bidding填充价格
     */
    public void reportPrice(final DAUAdzBaseConfig config, String price, int priceType, boolean isExchange) {

        HashMap reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
        }
        // Price report, upType 22, with the price string exactly as given. Callers here always
        // pass priceType 1 and the revenue scaled by one million.
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&showPrice=" + price + "&priceType=" + priceType + "&upType=" + "22";
        DAULogger.LogE(TAG + "bidding 价格上报 22 adzType : " + config.adzType + " param : " + reportStr);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    private final double limitTime = 5 * 60;

    public void reportRotaRequestAd(DAUAdzBaseConfig config) {
        // Rotation request, upType 7, sent on every load result of every format regardless of
        // network, so it counts attempts even when the per-network reports are skipped.
        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 7;
        log(" 广告位 总请求 7 adzType : " + config.adzType);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    public void reportRotaRequestAdFail(DAUAdzBaseConfig config, double startTime) {
        double endTime = System.currentTimeMillis();

        // This measures time since the format's load start, which the load-failure callbacks pass.
        // No clamping is applied, so it can exceed 300 seconds.
        double time = (endTime - startTime) / 1000.0d;

        String timeStr = String.format(Locale.US, "%.1f", time);

        HashMap reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        // Failure report, upType 9, with the seconds as backTime; a failure 45,600 ms after the
        // start gives 45.6.
        String reportStr = DAUConstant.getInstance().getParam(reportMap) + "&upType=" + 9 + "&backTime=" + timeStr;
        log(" 广告位 总失败 9 adzType : " + config.adzType);
        DAULogger.LogE("广告位总请求失败1121 backTime : " + timeStr);
        DAULogger.LogE("广告位总请求失败1121 param : " + reportStr);
        DAUConstant.getInstance().reportSever(reportStr);
    }

    private HashMap<String, Object> getReportMap(DAUAdzBaseConfig config) {
        // Builds a new map on each call, so callers can add platformId without affecting other
        // reports. It copies nine slot fields from the config, which must not be null.
        HashMap reportMap = new HashMap();
        reportMap.put("adzType", config.adzType);
        reportMap.put("adzId", config.adzId);
        reportMap.put("setId", config.setId);
        reportMap.put("flowGroupId", config.flowGroupId);
        reportMap.put("rotaId", config.rotaId);
        reportMap.put("adzReserved", config.adzReserved);
        reportMap.put("setReserved", config.setReserved);
        reportMap.put("flowGroupReserved", config.flowGroupReserved);
        reportMap.put("rotaReserved", config.rotaReserved);
        return reportMap;
    }


    private void log(String msg) {
        // Debug-only log line prefixed with TAG and a separator.
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }
}
