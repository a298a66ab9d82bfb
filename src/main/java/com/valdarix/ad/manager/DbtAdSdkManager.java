/*
 * Wraps an external ad manager singleton (DAUAdzManager) behind the app's ad template and routes
 * banner, interstitial and rewarded-video calls through online kill switches, throttles and shared
 * flags before delegating. The app calls init with the Application, which sets up the SDK and
 * hooks activity lifecycle callbacks. startRquestAds later stores the context and creates the
 * Handler that banner scheduling depends on. Three inner listeners receive SDK events, update
 * flags such as isInterVideoShow, isShowInsert and isVideoReward, log analytics, and forward to
 * optional outer listeners. Banner requests made before the splash is done are parked in mPos and
 * replayed later, and a full-screen welcome image is removed when a home interstitial appears.
 */
package com.valdarix.ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.ad.AdsAnalytics;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.hw.LoadedApkHuaWei;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.game.UserGameHelper;

/**
 * Single shared instance obtained through getInstance; the fields below are read and written both
 * by the public entry points and by the listener callbacks.
 */
public class DbtAdSdkManager  extends AdsManagerTemplate {

    /**
     * Context saved by startRquestAds and used for analytics, interstitial checks and the banner
     * helpers; null until that call.
     */
    private Context mContext;

    /**
     * Created by getInstance on its first call.
     */
    private static DbtAdSdkManager adsManager = null;
    /**
     * Full-screen image added by addWelcomeImageView and detached by removeWeclomeBg; null when
     * none has been added or after its delayed removal.
     */
    private ImageView weclomeBgView;

    /**
     * Optional outer listeners; each SDK callback below forwards to them only when they are
     * non-null, so null simply disables forwarding.
     */
    private DAUBannerListener mBannerAdsListener;
    private DAUInterstitialListener mIntersAdsListener;
    private DAUVideoListener mDAUVideoListener;
    /**
     * Cleared when a video is shown or starts, set by onVideoRewarded, and read when the video
     * closes to choose videoReward or videoRewardFailed.
     */
    private boolean isVideoReward = false;
    /**
     * Assigned only in startRquestAds, so that call must come before showBannerView or
     * hiddenBannerView, which post and remove ShowBannerRunnable on it.
     */
    private Handler mHandler;
    /**
     * True after a showBanner overload passes all its checks and false after hiddenBanner; it
     * blocks repeated showBanner calls and tells tryShowBannerView whether to restore the banner.
     * hiddenBannerView leaves it unchanged.
     */
    private boolean isShowBanner = false;
    /**
     * Last flag given to a showBanner overload; ShowBannerRunnable and the replay in requestBanner
     * reuse it.
     */
    private boolean isHighMemorySDK = false;
    /**
     * Top margin from the overloads that take one, passed to the SDK when ShowBannerRunnable runs;
     * it keeps its last value when the two-argument overload is used.
     */
    private int mBannerTopY = 0;
    private ViewGroup mSplashViewGroup;

    private boolean isShowVSplash;
    private String mGameName;
    private String mInterName;

    /**
     * Passed as intersType: "1" routes showInterstitalView to showGamePlayInterstitial, any other
     * value to showInterstitial.
     */
    private static final String GAME_PLAY_INTERS_TYPE = "1"; // 游戏试玩插屏
    private static final String OTHER_INTERS_TYPE = "0";    // 其他插屏
    private static final String KEY_FIRST_LOAD = "key_first_load";


    /**
     * Set when an ad is ready to show on projects whose ads constant flag is on, and cleared on
     * init, load failure and close; while true on those projects, showBannerView hides the banner
     * instead of scheduling it.
     */
    private boolean isShowInsert = false;

    /**
     * Last position given to showBannerView; ShowBannerRunnable and tryShowBannerView reuse it.
     */
    private int bannerPosition = 1;

    /**
     * Guards initAds(Context) so its body runs once per instance.
     */
    private boolean isAdsManagerInit = false;
    /**
     * Time of the last interstitial attempt that passed the kill switch and the 1 s throttle.
     */
    private long mShowIntersTime;
    /**
     * True from an interstitial show or video start until 1 s after it closes (see
     * setShowInterDelay); it blocks home interstitials and makes isInterstitialReady(String)
     * false.
     */
    private boolean isInterVideoShow = false;
    public final static String PUBLIC_TAG = "DBT_SDK_AD ";


    private boolean isShowNative = false;

    private boolean canShowAgainNative = true;


    /**
     * False until initBanner or requestBanner runs; until then the showBanner overloads only
     * record their position in mPos.
     */
    private boolean isFinishSplash = false;

    /**
     * -1 means no parked banner request; otherwise it is the position of the last showBanner call
     * made before isFinishSplash became true.
     */
    private int mPos = -1;


    /**
     * Set false in onPause and true in onResume.
     */
    public boolean isResume = true;

    /**
     * Type of the most recent interstitial attempt; the interstitial listener passes it to
     * setIntersClose together with mGameName.
     */
    private String intersType = OTHER_INTERS_TYPE;

    /**
     * Time at which the last registered-activity resume passed the cooldown; the initial 0 lets
     * the first resume pass.
     */
    private long onResumeCd = 0L;
    /**
     * Cooldown between home-interstitial checks on resume, 1000 ms. Example: resumes at t=5000 and
     * t=5600 ms, only the first runs the check; a resume at t=6100 ms runs it again, since 1100 >
     * 1000.
     */
    private final long onResumeInterval;

    /**
     * Debug-only log helper; the message is appended directly after the fixed tag, so callers
     * start their text with a space.
     */
    private void Log(String msg) {
        DAULogger.LogDByDebug("DAU-AdsManagerTemplateBase" + msg);
    }


    /**
     * Hands a non-null Activity to the SDK's initAds; null is ignored.
     */
    public void initActivity(Activity activity) {
        DBTLogger.PublicLogD("DBT_AD_SDK initActivity");
        if (null != activity) {
            DAUAdzManager.getInstance().initAds(activity);
        }
    }

    /**
     * Application-level entry point: runs initAds(Application) first, then registers the lifecycle
     * callbacks that drive onResume, onPause and home interstitials.
     */
    public void init(Application application) {
        DBTLogger.PublicLogD("DBT_AD_SDK init");

        initAds(application);

        registerActivityStates(application);
    }

    public static void setLogLayout(Context context) {

        DAULogger.setLogView(context);
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DbtAdSdkManager getInstance() {
        if (null == adsManager) {
            adsManager = new DbtAdSdkManager();
        }
        return adsManager;
    }

    public DbtAdSdkManager() {
        onResumeInterval = 1000L;
    }

    /**
     * On an init.
     */
    @Override
    public void initAds(Application application) {
        // Template setup runs first; then the class loader manager is registered under its class
        // name so the SDK can be given its manager and adapter classes. Those two init calls
        // depend on the registration just before them, and initApplication comes last.
        super.initAds(application);
        DBTLogger.PublicLogD("DBT_AD_SDK initAds Application");
        DAULogger.LogDByDebug("AdsManager  initAds Application");
        LoadedApkHuaWei.hookHuaWeiVerifier(application);
        DBTClient.registerManager(AdsClassLoaderManager.class, "com.weltaria.ad.AdsClassLoader");
        DAUAdzManager.getInstance().initManagerClass(DBTClient.getManager(AdsClassLoaderManager.class).getManagerClass());
        DAUAdzManager.getInstance().initAdapterClass(DBTClient.getManager(AdsClassLoaderManager.class).getAdapterClass());

        DAUAdzManager.getInstance().initApplication(application);
    }


    /**
     * On an init.
     */
    @Override
    public void initAdsInAllProcess(Application application) {
        super.initAdsInAllProcess(application);
    }



    /**
     * Init the Ads.
     */
    @Override
    public void initAds(Context context) {
        DBTLogger.PublicLogD("DBT_AD_SDK initAds StarAct");
        DAULogger.LogDByDebug("AdsManager initAds isAdsManagerInit : " + isAdsManagerInit);
        if (isAdsManagerInit) {
            return;
        }
        // The flag is set before the super call, so a nested call to this method made during setup
        // also returns early.
        isAdsManagerInit = true;
        super.initAds(context);
        DAUAdzManager.getInstance().initAds(context);
    }

    /**
     * On a core start.
     *
     * @param mContext the m context
     */
    @Override
    public void startRquestAds(Context mContext) {
        DBTLogger.PublicLogD("DBT_AD_SDK startRquestAds");
        DAUAdzManager.getInstance().startRquestAds(mContext);

        this.mContext = mContext;

        // The Handler binds to the calling thread's Looper, so the caller's thread must have one;
        // banner scheduling and removal go through this handler.
        mHandler = new Handler();
        super.startRquestAds(mContext);
        setLogLayout(mContext);
    }

    @Override
    public void StarActResume() {
        super.StarActResume();
        DBTLogger.PublicLogD("DBT_AD_SDK StarActResume");
        DAULogger.LogDByDebug("AdsManager StarActResume");
        DAUAdzManager.getInstance().StarActResume();
    }

    @Override
    public void StarActPause() {
        super.StarActPause();
        DBTLogger.PublicLogD("DBT_AD_SDK StarActPause");
        DAULogger.LogDByDebug("AdsManager StarActPause");
        DAUAdzManager.getInstance().StarActPause();
    }

    /**
     * Init banner.
     */
    @Override
    public void initBanner(Context context) {
        DBTLogger.PublicLogD("DBT_AD_SDK initBanner");
        DAULogger.LogDByDebug("AdsManager  initBanner");

        // With the banner kill switch on, isFinishSplash stays false, so later showBanner calls
        // keep being parked in mPos until requestBanner runs.
        if (onLineControlCloseAd("dau_no_banner")) {
            DAULogger.LogDByDebug(" on line param control no banner! ");
            return;
        }
        isFinishSplash = true;
        DAUAdzManager.getInstance().initInGameFirstSceneLoadEnd(context);
        // DAUBannerListener here is the field of that name declared below, not the type; the SDK
        // reports banner events to it.
        DAUAdzManager.getInstance().initBanner(context, DAUBannerListener);
    }


    /**
     * Marks the splash as finished and replays a banner request parked in mPos through the
     * two-argument showBanner with the stored isHighMemorySDK; the replay re-checks the kill
     * switch and isShowBanner. Example: showBanner(2, true) before the splash leaves mPos = 2, and
     * this call then shows the banner at position 2 and resets mPos to -1.
     */
    private void requestBanner() {
        DBTLogger.PublicLogD("DBT_AD_SDK requestBanner");
        isFinishSplash = true;
        if (mPos != -1) {
            showBanner(mPos, isHighMemorySDK);
        }
    }

    @Override
    protected int getBannerHeight() {
        DBTLogger.PublicLogD("DBT_AD_SDK getBannerHeight");
        return DAUAdzManager.getInstance().getBannerHeight();
    }

    /**
     * Returns with nothing changed when the kill switch is on or the SDK says it cannot show a
     * banner. Otherwise it records pos, then either hides the banner (on projects whose ads
     * constant flag is on, while isShowInsert is true) or schedules ShowBannerRunnable.
     */
    @Override
    public void showBannerView(Context baseContext, int pos) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBannerView");
        DAULogger.LogDByDebug("AdsManager  showBannerView isHighMemorySDK : " + isHighMemorySDK);
        if (onLineControlCloseAd("dau_no_banner")) {
            DAULogger.LogDByDebug(" on line param control no banner! ");
            return;
        }
        if (!DAUAdzManager.getInstance().canShowBanner()) {
            return;
        }
        bannerPosition = pos;


        if (isOppoProject() && isShowInsert) {
            hiddenBannerView(baseContext);
        } else {
            // Delayed by 1 s; hiddenBannerView removes a pending run, so a hide within that second
            // cancels the show.
            mHandler.postDelayed(ShowBannerRunnable, 1000);
        }
    }



    /**
     * 销毁banner
     */
    public void destroyBanner() {
        // Only drops the outer banner listener and makes no SDK call.
        mBannerAdsListener = null;
    }

    @Override
    public void hiddenBannerView(Context baseContext) {
        DBTLogger.PublicLogD("DBT_AD_SDK hiddenBannerView");
        DAULogger.LogDByDebug("AdsManager  hiddenBannerView");
        mHandler.removeCallbacks(ShowBannerRunnable);
        DAUAdzManager.getInstance().hiddenBanner();
    }

    /**
     * Reads bannerPosition, isHighMemorySDK and mBannerTopY when it runs, not when it is posted,
     * so changes made to them during the delay are used.
     */
    private Runnable ShowBannerRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("AdsManager  ShowBannerRunnable ");

            DAUAdzManager.getInstance().showBanner(bannerPosition, isHighMemorySDK, mBannerTopY);
        }
    };

    /**
     * Registered with the SDK by initBanner; it logs each event and forwards it to
     * mBannerAdsListener when one is set.
     */
    DAUBannerListener DAUBannerListener = new DAUBannerListener() {

        @Override
        public void onShowAd() {
            Log(" banner show");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onShowAd();
            }
            DAULogger.LogDByDebug("AdsManager banner show");
        }

        @Override
        public void onReceiveAdSuccess() {
            Log(" banner success");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onReceiveAdSuccess();
            }
            DAULogger.LogDByDebug("AdsManager banner success");

        }

        @Override
        public void onReceiveAdFailed(String info) {
            Log(" banner fail error " + info);
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onReceiveAdFailed(info);
            }
            DAULogger.LogDByDebug("AdsManager  banner fail error " + info);

        }

        @Override
        public void onCloseAd() {
            Log(" banner close");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onCloseAd();
            }
            DAULogger.LogDByDebug("AdsManager banner close");

        }

        @Override
        public void onClickAd() {
            Log(" banner click");
            if (mBannerAdsListener != null) {
                mBannerAdsListener.onClickAd();
            }
            // A banner click clears the allow-show flag, so the next registered-activity resume
            // that passes the cooldown skips its home interstitial and then sets the flag again.
            UserApp.setAllowShowInter(false);
            DAULogger.LogDByDebug("AdsManager  banner click");
        }
    };

    /**
     * Init interstital.
     */
    @Override
    protected void initInterstital(Context context) {
        // Kill switch checked first; otherwise isShowInsert is reset and DAUInterstitialListener
        // (the field below) is registered with the SDK.
        if (onLineControlCloseAd("dau_no_inter")) {
            DAULogger.LogDByDebug(" on line param control no inters! ");
            return;
        }
        DAULogger.LogDByDebug("AdsManager  initInterstital");

        isShowInsert = false;

        DAUAdzManager.getInstance().initInterstitial(context, DAUInterstitialListener);
    }


    /**
     * 监听无网络事件
     */
    private void onNonetEvent(final String gameName, String interType) {
        // Reports only when the interstitial for this game and type is not ready. If a network
        // connection is reported, a ping runs on the shared thread pool and both no-net events are
        // logged only if it fails; with no connection reported, one no-net event is logged at
        // once.
        if (!isInterstitialReady(gameName, interType)) {
            if (NetUtil.isConnectingNet(mContext)) {
                // Start time kept only to log how long the ping took.
                final long current = System.currentTimeMillis();
                DAULogger.LogDByDebug("获取真实网络,开始:" + current);
                UserApp.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnect = NetUtil.isPingConnecting(null);
                        DAULogger.LogDByDebug("获取真实网络:耗时" + (System.currentTimeMillis() - current));
                        if (!isConnect) {
                            DAULogger.LogDByDebug("AdsManager  showInterstitalView nonetpermission");
                            AdsAnalytics.EventAdsAnalyticsNoNet(mContext,
                                    AdsManagerTemplate.ADSTYPE.INSERT, mGameName);
                            AdsAnalytics.EventAdsAnalyticsNoNetPermission(mContext,
                                    AdsManagerTemplate.ADSTYPE.INSERT, mGameName);
                        }
                    }
                });
            } else {
                DAULogger.LogDByDebug("AdsManager  showInterstitalView nonet");
                AdsAnalytics.EventAdsAnalyticsNoNet(mContext,
                        AdsManagerTemplate.ADSTYPE.INSERT, gameName);
            }
        }
    }

    /**
     * Request Interstital Ad.
     */
    @Override
    public void requestInterstital(Context context) {
        // Only asks the SDK to load an interstitial unless the kill switch is on; showing happens
        // separately.
        DBTLogger.PublicLogD("DBT_AD_SDK requestInterstital");
        if (onLineControlCloseAd("dau_no_inter")) {
            DAULogger.LogDByDebug(" on line param control no inters! ");
            return;
        }
        DAULogger.LogDByDebug("AdsManager  requestInterstital");
        DAUAdzManager.getInstance().loadInterstitial();
    }

    /**
     * On show Interstital ad.
     * @param context the context
     */
    @Override
    public void showInterstitalView(final Context context, final String gameName) {
        DBTLogger.PublicLogD("DBT_AD_SDK showInterstitalView");
        // Delegates with an empty interstitial name and, through the next overload, the ordinary
        // type "0".
        showInterstitalView(context, gameName, "");
    }

    @Override
    protected void showInterstitalView(Context context, String gameName, String interName) {
        showInterstitalView(context, gameName, interName, OTHER_INTERS_TYPE);
    }

    /**
     * On show Interstital ad.
     * @param context the context
     */
    public void showInterstitalView(final Context context, String gameName, final String interName, String intersType) {
        // Unless gameName is "home", each path except the two early returns below reports to the
        // game through showInterstitialResultCallback: 0 when switched off or not allowed, and 1
        // or 0 after a show attempt.
        if (onLineControlCloseAd("dau_no_inter")) {
            DAULogger.LogDByDebug(" on line param control no inters! ");
            if (!TextUtils.equals("home", gameName)) {
                UserGameHelper.showInterstitialResultCallback(0);
            }
            return;
        }
        DAULogger.LogDByDebug("AdsManager  showInterstitalView");
        // Example: calls at t=10000 and t=10400 ms; the second returns here without updating
        // mShowIntersTime, so a third call at t=11001 ms passes.
        if (System.currentTimeMillis() - mShowIntersTime < 1000) { // 1s内不显示2次插屏
            DAULogger.LogDByDebug("AdsManager  showInterstitalView 1s return ");
            return;
        }
        // Stored before the checks that follow, so the listener callbacks report the game name,
        // interstitial name and type of this attempt.
        mShowIntersTime = System.currentTimeMillis();
        mGameName = gameName;
        mInterName = interName;
        this.intersType = intersType;
        DAULogger.LogDByDebug("AdsManager  showInterstitalView " + mGameName + " isVideoShow ： " + isInterVideoShow + " type : " + intersType);
        // A home interstitial is dropped while another interstitial or a video is on screen, or
        // within 1 s after it closed.
        if (TextUtils.equals("home", mGameName) && isInterVideoShow) {
            return;
        }
        // Counted for every attempt that gets this far; the select event below is counted only for
        // attempts the SDK allows.
        AdsAnalytics.EventAdsAnalyticsAll(mContext,
                AdsManagerTemplate.ADSTYPE.INSERT, mGameName, interName);

        boolean canShow = DAUAdzManager.getInstance().canShowIntertitial(mContext, mGameName, intersType);
        DAULogger.LogDByDebug("AdsManager  showInterstitalView canShowIntertitial : " + canShow);
        if (canShow) {
            AdsAnalytics.EventAdsAnalyticsSelect(mContext,
                    AdsManagerTemplate.ADSTYPE.INSERT, mGameName, interName);

            onNonetEvent(mGameName, intersType);
            // The result reported to the game and the banner handling both use the SDK's readiness
            // before the show call, not whether an ad actually appears.
            boolean isInsterOrNativeShow = false;
            if (DAUAdzManager.getInstance().isInterstitialReady(mGameName, intersType)) {
                isInsterOrNativeShow = true;
            }
            // On projects whose ads constant flag is on, a ready ad hides the banner before it is
            // shown.
            tryHiddenBannerView(isInsterOrNativeShow);
            if (GAME_PLAY_INTERS_TYPE.equals(intersType)) {
                DAULogger.LogDByDebug("AdsManager  showGamePlayInterstitial");
                DAUAdzManager.getInstance().showGamePlayInterstitial(mGameName);
            } else {
                DAUAdzManager.getInstance().showInterstitial(mGameName);
            }
            if (!TextUtils.equals("home", mGameName)) {
                UserGameHelper.showInterstitialResultCallback(isInsterOrNativeShow ? 1 : 0);
            }
        } else {
            if (!TextUtils.equals("home", mGameName)) {
                UserGameHelper.showInterstitialResultCallback(0);
            }

        }
    }

    /**
     * Interstitial ad is show.
     *
     * @return is Interstitial ad show
     */
    @Override
    public boolean interstitialIsShow() {
        DBTLogger.PublicLogD("DBT_AD_SDK interstitialIsShow");

        // Returns isInterVideoShow, so it is also true during a video and for 1 s after either ad
        // closes.
        return isInterVideoShow;
    }

    @Override
    public boolean isInterstitialReady() {
        DBTLogger.PublicLogD("DBT_AD_SDK isInterstitialReady");
        // Uses the last game name stored by showInterstitalView, which is null before the first
        // attempt, and the ordinary type.
        return DAUAdzManager.getInstance().isInterstitialReady(mGameName, OTHER_INTERS_TYPE) && DAUAdzManager.getInstance().canShowIntertitial(mContext, mGameName, OTHER_INTERS_TYPE);
    }

    @Override
    public boolean isInterstitialReady(String gameName) {
        DBTLogger.PublicLogD("DBT_AD_SDK isInterstitialReady:" + gameName);
        // Same check for a given game name; it is also false while isInterVideoShow is set.
        return DAUAdzManager.getInstance().isInterstitialReady(gameName, OTHER_INTERS_TYPE) && DAUAdzManager.getInstance().canShowIntertitial(mContext, gameName, OTHER_INTERS_TYPE) && !isInterVideoShow;
    }


    /**
     * Type-aware check used by onNonetEvent; unlike the String overload it ignores
     * isInterVideoShow.
     */
    protected boolean isInterstitialReady(String gameName, String intersType) {
        return DAUAdzManager.getInstance().isInterstitialReady(gameName, intersType) && DAUAdzManager.getInstance().canShowIntertitial(mContext, gameName, intersType);
    }


    /**
     * Init video.
     *
     * @param context the context
     */
    @Override
    public void initVideo(Context context) {
        DBTLogger.PublicLogD("DBT_AD_SDK initVideo");
        // Video status values are set in these cases: 0 when the video kill switch is on, 1 when
        // no video is ready or a load fails, 2 when a video has loaded.
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }
        // Sets the shared preference flag before the video listener is registered; reloadVideo and
        // trackVideo type 1 set the same flag.
        UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
        if(isShowVideoStatic()){
            setVideoStatus(1);
        }


        DAUAdzManager.getInstance().initVideo(context, DAUVideoListener);
    }

    /**
     * Request video ad.
     */
    @Override
    public void requestVideo(Context context) {
        // Replays any parked banner request and marks the splash done before the video kill switch
        // is checked, so the banner part runs even when videos are switched off.
        DBTLogger.PublicLogD("DBT_AD_SDK requestVideo");
        DAULogger.LogDByDebug("AdsManager  requestBanner");
        requestBanner();
        DAULogger.LogDByDebug("AdsManager  requestVideo");
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);

            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }

        DAUAdzManager.getInstance().loadVideo();
    }

    /**
     * Reload video ad.
     */
    @Override
    public void reloadVideo() {
        DBTLogger.PublicLogD("DBT_AD_SDK reloadVideo");

         // Only sets the preference flag; it does not ask the SDK to load.
         UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
    }

    /**
     * Video ad is ready.
     *
     * @return the boolean
     */
    @Override
    public boolean isVideoReady(Context context) {
        DBTLogger.PublicLogD("DBT_AD_SDK isVideoReady");

        return DAUAdzManager.getInstance().isVideoReady();
    }

    /**
     * On show video ad.
     *
     * @param context the context
     */
    @Override
    public void showVideo(Context context, int type) {
        DBTLogger.PublicLogD("DBT_AD_SDK showVideo");
        // trackVideo(3) and the CommonUtil interstitial block run before the kill switch check, so
        // they happen on every call; trackVideo repeats the check itself.
        trackVideo(3);
        CommonUtil.setAllowShowInter(false);
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }

        // show video
        super.showVideo(context, type);
        // Cleared before the show so a reward flag left from an earlier video cannot affect this
        // video's close event.
        isVideoReward = false;
        if (DAUAdzManager.getInstance().canShowVideo(context)) {
            DAUAdzManager.getInstance().showVideo();
        }
        // If the SDK has no video ready after the show attempt, status 1 is set.
        if (!isVideoReady(context)) {
            setVideoStatus(1);
        }
    }

    /**
     * On show video ad.
     *
     * @param context the context
     */
    @Override
    public void showVideo(Context context, int type, String gameName) {
        // Same flow as showVideo(Context, int), but gameName is passed to the SDK show call;
        // trackVideo(3) here is the overload without a game name.
        DBTLogger.PublicLogD("DBT_AD_SDK showVideo:"+ gameName);
        trackVideo(3);
        CommonUtil.setAllowShowInter(false);
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }

        // show video
        super.showVideo(context, type);
        DAULogger.LogDByDebug("AdsManager  showVideo game: " + gameName);
        isVideoReward = false;
        if (DAUAdzManager.getInstance().canShowVideo(context)) {
            DAUAdzManager.getInstance().showVideo(gameName);
        }
        if (!isVideoReady(context)) {
            setVideoStatus(1);
        }
    }

    @Override
    public void onPause() {
        // The lifecycle callbacks call this for registered activities; the SDK is paused with a
        // null argument.
        DBTLogger.PublicLogD("DBT_AD_SDK onPause");
        super.onPause();
        isResume = false;
        DAULogger.LogDByDebug("AdsManager onPause");
        DAUAdzManager.getInstance().pause(null);
    }

    @Override
    public void onResume() {
        DBTLogger.PublicLogD("DBT_AD_SDK onResume");
        super.onResume();
        isResume = true;
        DAULogger.LogDByDebug("AdsManager  onResume");
        DAUAdzManager.getInstance().resume(null);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DBTLogger.PublicLogD("DBT_AD_SDK onConfigurationChanged");
        DAUAdzManager.getInstance().onConfigurationChanged(context, newConfig);
    }

    @Override
    public boolean onBackPressed() {
        DBTLogger.PublicLogD("DBT_AD_SDK onBackPressed");
        DAULogger.LogDByDebug("AdsManager  onBackPressed");
        return DAUAdzManager.getInstance().onBackPressed();

    }

    /**
     * Registered by initInterstital; it updates isShowInsert, isInterVideoShow and analytics, then
     * forwards to mIntersAdsListener when one is set.
     */
    DAUInterstitialListener DAUInterstitialListener = new DAUInterstitialListener() {

        // 插屏请求失败
        @Override
        public void onReceiveAdFailed(String errorMsg) {
            Log(" inters 请求失败 error " + errorMsg);
            // A failed load clears isShowInsert so that showBannerView schedules the banner again.
            isShowInsert = false;
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onReceiveAdFailed(errorMsg);
            }
            DAULogger.LogDByDebug("AdsManager  inters 请求失败 error " + errorMsg);
        }

        // 插屏请求成功
        @Override
        public void onReceiveAdSuccess() {
            Log(" inters 请求成功");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onReceiveAdSuccess();
            }
            DAULogger.LogDByDebug("AdsManager  inters 请求成功");

        }

        @Override
        public void onClickAd() {
            Log(" inters 点击跳转");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onClickAd();
            }
            // Same effect as a banner click: the next qualifying resume skips its home
            // interstitial.
            UserApp.setAllowShowInter(false);
            DAULogger.LogDByDebug("AdsManager  inters 点击跳转");
        }

        // 插屏关闭
        @Override
        public void onCloseAd() {
            DAULogger.LogDByDebug("AdsManager  inters 点击关闭");
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onCloseAd();
            }
            // Order on close: isShowInsert is cleared before tryShowBannerView, because
            // showBannerView would otherwise hide the banner again. Then the 1 s delay that clears
            // isInterVideoShow starts, and the SDK is told, and also the game for names other than
            // "home".
            isShowInsert = false;
            tryShowBannerView();
            setShowInterDelay();
            DAUAdzManager.getInstance().setIntersClose(mGameName, intersType);
            if (!TextUtils.equals("home", mGameName)) {
                UserGameHelper.showInterstitialCloseCallback();
            }
        }

        // 插屏可见
        @Override
        public void onShowAd() {
            // Set first, so home interstitials and readiness checks are blocked from the moment
            // the ad shows; a home interstitial also removes the welcome image.
            isInterVideoShow = true;
            DAULogger.LogDByDebug("AdsManager  inters 展示成功 mGameName : " + mGameName);
            AdsAnalytics.EventAdsAnalyticsShow(mContext,
                    AdsManagerTemplate.ADSTYPE.INSERT, mGameName, mInterName);
            DAUAdzManager.getInstance().setIntersClose(mGameName, intersType);
            if (mIntersAdsListener != null) {
                mIntersAdsListener.onShowAd();
            }
            if (TextUtils.equals(mGameName, "home")) {
                removeWeclomeBg();
            }
        }
    };

    /**
     * Registered by initVideo; it tracks the reward flag across one video and sets the video
     * status on load results.
     */
    DAUVideoListener DAUVideoListener = new DAUVideoListener() {

        @Override
        public void onVideoStarted() {
            DAULogger.LogDByDebug("AdsManager  onVideoStarted");
            // Cleared at start so that only a reward received during this video counts at close.
            isVideoReward = false;
            isInterVideoShow = true;
            DAUAdzManager.getInstance().setVideoClose();
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoStarted();
            }
        }

        @Override
        public void onVideoRewarded(String reward) {
            DAULogger.LogDByDebug("AdsManager  onVideoRewarded");
            isVideoReward = true;
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoRewarded(reward);
            }
        }

        @Override
        public void onVideoAdClick() {
            Log(" onVideoAdClick");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdClick();
            }
            DAULogger.LogDByDebug("AdsManager  onVideoClicked");
        }

        @Override
        public void onVideoCompleted() {
            Log(" onVideoCompleted");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoCompleted();
            }
            DAULogger.LogDByDebug("AdsManager  onVideoCompleted");
        }

        @Override
        public void onVideoAdLoaded() {
            Log(" onVideoAdLoaded");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdLoaded();
            }
            DAULogger.LogDByDebug("AdsManager  onVideoAdLoaded");
            setVideoStatus(2);
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            Log(" onVideoAdFailedToLoad");
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad(error);
            }
            DAULogger.LogDByDebug("AdsManager  onVideoAdFailedToLoad : " + error);
            setVideoStatus(1);
        }

        @Override
        public void onVideoAdClosed() {
            DAULogger.LogDByDebug("AdsManager  onVideoAdClosed isVideoReward : " + isVideoReward);
            // The reward is decided at close time: a video closed without onVideoRewarded is
            // reported as failed.
            if (isVideoReward) {
                videoReward();
            } else {
                videoRewardFailed();
            }
            setShowInterDelay();
            DAUAdzManager.getInstance().setVideoClose();
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdClosed();
            }
        }
    };


    @Override
    public void hiddenBanner() {
        DBTLogger.PublicLogD("DBT_AD_SDK hiddenBanner");
        // Clears isShowBanner so the next showBanner passes, unlike hiddenBannerView, which keeps
        // it.
        isShowBanner = false;
        super.hiddenBanner();
    }

    /**
     * The three showBanner overloads share this pattern: kill switch, store parameters, clear
     * mPos, park the position if the splash is not done, ignore the call if a banner is already
     * marked shown, otherwise mark it shown and delegate.
     */
    @Override
    public void showBanner(int position, boolean isHighMemorySDK) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" +position);

        if (onLineControlCloseAd("dau_no_banner")) {
            DAULogger.LogDByDebug(" on line param control no banner! ");
            return;
        }
        this.isHighMemorySDK = isHighMemorySDK;

        // Cleared first, so a call made after the splash drops any older parked position.
        mPos = -1;
        if (!isFinishSplash) {
            mPos = position;
            DAULogger.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        }
        if (isShowBanner) {
            DAULogger.LogDByDebug("showBanner   isShowBanner  true ");
            return;
        }
        isShowBanner = true;
        super.showBanner(position, isHighMemorySDK);
    }

    @Override
    public void showBanner(int position, boolean isHighMemorySDK, int topMargin) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" +position);

        if (onLineControlCloseAd("dau_no_banner")) {
            DAULogger.LogDByDebug(" on line param control no banner! ");
            return;
        }
        this.isHighMemorySDK = isHighMemorySDK;
        // Kept for ShowBannerRunnable, which reads it when it runs.
        this.mBannerTopY = topMargin;
        mPos = -1;
        if (!isFinishSplash) {
            mPos = position;
            DAULogger.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        }
        if (isShowBanner) {
            DAULogger.LogDByDebug("showBanner   isShowBanner  true ");
            return;
        }
        isShowBanner = true;
        super.showBanner(position, isHighMemorySDK, topMargin);
    }



    /**
     * set the BannerListener.
     *
     * @param listener listener
     */
    public void setBannerListener(final DAUBannerListener listener) {
        mBannerAdsListener = listener;
    }

    /**
     * set the IntersListener.
     *
     * @param listener listener
     */
    public void setIntersListener(final DAUInterstitialListener listener) {
        mIntersAdsListener = listener;
    }

    /**
     * set the VideoListener.
     *
     * @param listener listener
     */
    public void setVideoListener(final DAUVideoListener listener) {
        mDAUVideoListener = listener;
    }


    @Override
    public void showBanner(final int pos, final String hwId, final String btName, final String ctId, final boolean isHighMemorySDK, final int topMargin) {
        DBTLogger.PublicLogD("DBT_AD_SDK showBanner:" +pos);

        if (onLineControlCloseAd("dau_no_banner")) {
            DAULogger.LogDByDebug(" on line param control no banner! ");
            return;
        }
        // When the call is parked, only pos is kept; hwId, btName and ctId are not stored, and the
        // replay in requestBanner uses the two-argument overload.
        this.isHighMemorySDK = isHighMemorySDK;
        this.mBannerTopY = topMargin;
        mPos = -1;
        if (!isFinishSplash) {
            mPos = pos;
            DAULogger.LogDByDebug("showBanner   isFinishSplash  false ");
            return;
        }
        if (isShowBanner) {
            DAULogger.LogDByDebug("showBanner   isShowBanner  true ");
            return;
        }
        isShowBanner = true;
        super.showBanner(pos, hwId, btName, ctId, isHighMemorySDK, topMargin);
    }

    /**
     * Clears isInterVideoShow 1000 ms later on the calling thread's Looper; checks made within
     * that window still see the flag set.
     */
    private void setShowInterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isInterVideoShow = false;
            }
        }, 1000);
    }

    /**
     * Reads the boolean ads constant named in the call, defaulting to false; it gates the banner
     * hiding and restoring around interstitials.
     */
    private boolean isOppoProject() {
        return ConstantReader.getAdsContantValueBool("isOppoAdsSDK", false);
    }

    @Override
    public void onDestory() {
        // The SDK is destroyed before the template's own teardown.
        DBTLogger.PublicLogD("DBT_AD_SDK onDestory");
        // destory
        DAUAdzManager.getInstance().onDestroy();
        super.onDestory();

    }

    /**
     * Only resume and pause are handled, and only for activities that RegisterActivityHandler
     * recognizes; NumUtil.PutData runs on every pause.
     */
    private void registerActivityStates(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DAULogger.LogDByDebug("onActivityResumed:" + activity.getClass().getName());
                if(RegisterActivityHandler.getInstance().isRegisterActivity(activity)){
                    onResume();
                    DAULogger.LogDByDebug("isAllowShowInter:" + UserApp.isAllowShowInter() + " isNoInterstitial:" + AdsManagerTemplateBase.isNoInterstitial() + " willShowInterstital:" + willShowInterstital);
                    DAULogger.LogDByDebug("onResumeCd:" + onResumeCd + " 间隔时间：" + (System.currentTimeMillis() - onResumeCd));
                    // After the cooldown passes, a home interstitial is shown only when the allow
                    // flag is true, interstitials are not disabled and willShowInterstital is set;
                    // the allow flag is then set to true either way.
                    if( System.currentTimeMillis() - onResumeCd > onResumeInterval) {
                        onResumeCd = System.currentTimeMillis();
                        if(RegisterActivityHandler.getInstance().isRegisterActivity(activity)) {
                            DAULogger.LogDByDebug("是否允许显示play插屏：" + UserApp.isAllowShowInter());
                            if (UserApp.isAllowShowInter() && !AdsManagerTemplateBase.isNoInterstitial() && willShowInterstital) {
                                showInterstitial("home");
                            }
                            UserApp.setAllowShowInter(true);
                        }
                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                DAULogger.LogDByDebug("onActivityPaused:" + activity.getClass().getName());
                // Runs for every activity, registered or not.
                NumUtil.getInstance().PutData();
                if(RegisterActivityHandler.getInstance().isRegisterActivity(activity)) {
                    onPause();
                    DAULogger.LogDByDebug("onActivityPaused isRegisterActivity:" + activity.getClass().getName());
                    if(!AdsManagerTemplateBase.isNoPlayInterstitial()) {
                        DAULogger.LogDByDebug("onActivityPaused isNoPlayInterstitial:" + activity.getClass().getName());
                        AdsManagerTemplate.getInstance().willShowInterstitial();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Type 1 sets the preference flag and calls setVideoRequest, 2 calls setVideoBack, and 3 calls
     * setVideoClick; other values pass both checks and do nothing. Nothing is tracked when the
     * kill switch is on or isAllowShowVideo is false.
     */
    @Override
    public void trackVideo(int type) {

        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }
        if (!isAllowShowVideo()) {
            DAULogger.LogDByDebug("AdsManager trackVideo not allow video ");
            return;
        }
        DAULogger.LogDByDebug("AdsManager trackVideo type : " + type);
        switch (type) {
            case 1:
                UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
                DAUAdzManager.getInstance().setVideoRequest();
                break;
            case 2:
                DAUAdzManager.getInstance().setVideoBack();
                break;
            case 3:
                DAUAdzManager.getInstance().setVideoClick();
                break;
        }
    }

    /**
     * Same as trackVideo(int), with the game name passed to each SDK call.
     */
    @Override
    public void trackVideo(int type, String gameName) {
        if (onLineControlCloseAd("dau_no_video")) {
            setVideoStatus(0);
            DAULogger.LogDByDebug(" on line param control no video! ");
            return;
        }
        if (!isAllowShowVideo()) {
            DAULogger.LogDByDebug("AdsManager trackVideo not allow video ");
            return;
        }
        DAULogger.LogDByDebug("AdsManager trackVideo type : " + type+ " gameName: " + gameName);
        switch (type) {
            case 1:
                UserApp.setSharePrefParamBooleanValue("dbt_jd_video_canReuqest", true);
                DAUAdzManager.getInstance().setVideoRequest(gameName);
                break;
            case 2:
                DAUAdzManager.getInstance().setVideoBack(gameName);
                break;
            case 3:
                DAUAdzManager.getInstance().setVideoClick(gameName);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBTLogger.PublicLogD("DBT_AD_SDK onActivityResult");
        DAULogger.LogDByDebug("AdsManager   onActivityResult : ");
        // The SDK handles the result before the template does.
        DAUAdzManager.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The context must be an Activity, since the cast below throws ClassCastException otherwise.
     * Any previous welcome view is detached first, so repeated calls leave only one view.
     */
    public void addWelcomeImageView(Context context){
        if (weclomeBgView != null) {
            if (weclomeBgView.getParent() instanceof ViewGroup) {
                ((ViewGroup) weclomeBgView.getParent()).removeView(weclomeBgView);
            }
            weclomeBgView = null;
        }
        DAULogger.LogDByDebug("AdsManager  addWeclomeBg");
        Activity activity = (Activity) context;
        boolean ifPortrait = BaseActivityHelper.isPortrait(activity);
        weclomeBgView = new ImageView(context);
        int backgroundId;
        // The drawable name depends on orientation and on whether the app channel name contains a
        // fixed substring.
        if (UserApp.getAppChannel().contains("google")) {
            backgroundId = CtUrlHelper.getIdByName("drawable", ifPortrait ? "drawable_welcome_center"
                    : "drawable_welcome_center2");
        } else {
            backgroundId = CtUrlHelper.getIdByName("drawable", ifPortrait ? "drawable_welcome"
                    : "drawable_welcome2");
        }
        boolean pureMode = ContantReader.getAdsContantValueBool("PureMode", false);
        int channelId = ChannelUtil.instance().getAppChannelId();
        DBTLogger.LogD("pureMode:" + pureMode + ",channelId:" + channelId);
        if (!pureMode) {
            weclomeBgView.setBackgroundResource(backgroundId);
        } else {
            // In pure mode the drawable must be a LayerDrawable with a layer whose id resource is
            // named bg; that layer is replaced by a solid color. PureBgColor holds colors
            // separated by ':' and the channel id picks one, falling back to the first. Example:
            // "#FFFFFF:#000000" with channel id 1 gives #000000; with id 5 or -1 it gives #FFFFFF.
            channelId = channelId >= 0 ? channelId : 0;
            String bgColor = ContantReader.getAdsContantValueString("PureBgColor", "");
            DBTLogger.LogD("bgColor:" + bgColor);
            String[] colors = bgColor.split(":");
            String color = colors[(channelId < colors.length
                    ? channelId : 0)];
            DBTLogger.LogD("resultColor:" + color);
            LayerDrawable bgColorDrawableLayer = (LayerDrawable) context.getResources().getDrawable(backgroundId);
            // Color.parseColor throws IllegalArgumentException if the selected entry is not a
            // valid color string such as #RRGGBB.
            int argbColor = Color.parseColor(color);
            ColorDrawable crColor = new ColorDrawable(argbColor);
            bgColorDrawableLayer.setDrawableByLayerId(CtUrlHelper.getIdByName("id", "bg"),
                    crColor);
            weclomeBgView.setBackground(bgColorDrawableLayer);
        }
        // Consumes every touch, so the views under the welcome image receive none while it is
        // shown.
        weclomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Added on top of the activity's content and fills it.
        activity.addContentView(weclomeBgView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 控制广告的显示，所有广告的总开关或者保留控制
     *
     * @param controlParam control的命令
     * @return true：废掉广告  false：保留广告
     */
    private boolean onLineControlCloseAd(String controlParam) {
        // Returns true when either the global dau_no_ad parameter or the given one is set to
        // anything other than "0". Example: all = "0" and signer = "1" gives true; both "0" or
        // both null gives false, which leaves ads on.
        String all = BaseActivityHelper.getOnlineConfigParams("dau_no_ad");
        String signer = BaseActivityHelper.getOnlineConfigParams(controlParam);
        DAULogger.LogDByDebug(" control param : " + controlParam + "  all : " + all + " signer：" + signer);
        if ((!TextUtils.isEmpty(all) && !all.equals("0")) || (!TextUtils.isEmpty(signer) && !signer.equals("0"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除欢迎页
     */
    public void removeWeclomeBg() {
        DAULogger.LogDByDebug("AdsManager removeWeclomeBg");
        // Nothing is removed until app loading is complete, and no retry is scheduled, so a later
        // call is needed to remove the view.
        if (!BaseActivityHelper.getAppLoadingComplate()) {
            DAULogger.LogDByDebug("AdsManager removeWeclomeBg return 1");
            return;
        }
        if (weclomeBgView != null) {
            if (weclomeBgView.getParent() != null
                    && weclomeBgView.getParent() instanceof ViewGroup) {
                // Fades from opaque to transparent over 100 ms; setFillAfter keeps the view
                // transparent until it is detached.
                AlphaAnimation animBlack = new AlphaAnimation(1, 0);
                animBlack.setDuration(100);
                animBlack.setFillAfter(true);
                weclomeBgView.startAnimation(animBlack);
                // The 150 ms delay lets the 100 ms fade finish before the view is detached. Only
                // this view is removed; a newer one added meanwhile stays in the field.
                final ImageView bgView = weclomeBgView;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bgView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) bgView.getParent()).removeView(bgView);
                            if (weclomeBgView == bgView) {
                                weclomeBgView = null;
                            }
                            DAULogger.LogDByDebug("AdsManager removeWeclomeBg2");
                        } else {
                            DAULogger.LogDByDebug("AdsManager removeWeclomeBg return 3");
                        }
                    }
                }, 150);
                return;
            }
        }
        DAULogger.LogDByDebug("AdsManager removeWeclomeBg return 2");
    }


    /**
     * Acts only on projects whose ads constant flag is on: a ready ad sets isShowInsert and hides
     * a shown banner, otherwise isShowInsert is cleared. isShowBanner stays true so
     * tryShowBannerView can restore the banner later.
     */
    public void tryHiddenBannerView(boolean isInsterOrNativeShow){
        DAULogger.LogDByDebug("AdsManager  tryHiddenBannerView isInterOrNativeShow : "+ isInsterOrNativeShow);
        if(isOppoProject()){
            if(isInsterOrNativeShow){
                isShowInsert = true;
                if(isShowBanner){
                    hiddenBannerView(mContext);
                }
            }else{
                isShowInsert = false;
            }
        }
    }

    /**
     * Re-shows the banner at bannerPosition only on those projects and only if isShowBanner is
     * still true; the checks in showBannerView and its 1 s delay still apply.
     */
    public void tryShowBannerView(){
        DAULogger.LogDByDebug("AdsManager  tryShowBannerView isShowBanner:"+ isShowBanner);
        if(isOppoProject()){
            if(isShowBanner){
                showBannerView(mContext,bannerPosition);
            }
        }
    }

}
