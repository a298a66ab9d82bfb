/*
 * Routes ad requests from the game to per-network ad managers, picked by the loaded ad
 * configuration. initApplication loads the local ad pool into adzConfigs and starts a network
 * config fetch. When that config changes, a callback swaps adzConfigs and passes it to every
 * registered manager. The init methods for banner, interstitial, video and insert video each find
 * a config by ad type and sub-type, map its adzUnionType to a key in mManagerMap, and cache the
 * manager in a field. Later load, show, ready and report calls go only through those cached
 * fields, so they do nothing until the matching init has run. initManagerClass must come before
 * initApplication; otherwise the map is empty and no manager gets init or lifecycle calls.
 */
package com.jh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.configmanager.DAUNetConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.AdsUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdzManager {

    /**
     * Set in startSynNetConfig and set back to null in onDestroy, so getDAUNetConfig returns null
     * before initApplication and after onDestroy.
     */
    DAUNetConfig mDAUNetConfig; // 此项目的获取网络配置类
    /**
     * Each cached manager field is set only when its init method finds both a config and a manager
     * for its adzUnionType. Until then it stays null, and every call that uses it does nothing or
     * returns false.
     */
    DAUAdsManagerBase bannerManger = null; // 此项目中的使用的 banner 管理类
    DAUAdsManagerBase intersManger = null; // 此项目中的使用的 插屏 管理类
    DAUAdsManagerBase videoManger = null; // 此项目中的使用的 视频 管理类
    public DAUAdsManagerBase gamePlayIntersManger = null; // 此项目中的使用的 游戏中插屏 管理类
    DAUAdsManagerBase insertVideoManger = null; // 此项目中的使用的 插入广告 管理类

    /**
     * Kept at zero or above: setBannerDstY stores any value that is not positive as 0.
     */
    public int mBannerDstY; //用于外部控制位置的banner高度

    /**
     * onDestroy sets this to null, so the next getInstance builds a fresh object with empty maps
     * and default fields.
     */
    static DAUAdzManager instance;

    /**
     * These strings are the keys looked up in mManagerMap, so the map given to initManagerClass
     * must use exactly these keys. getAdsManager maps adzUnionType numbers onto them.
     */
    final static String DBT_MANAGER = "DAUAdsManagerDBT";
    final static String GDT_MANAGER = "DAUAdsManagerGDT";
    final static String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    final static String MAX_MANAGER = "DAUAdsManagerMAX";
    final static String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    final static String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";

    /**
     * In isInterstitialReady, only the type "1" selects the gameplay interstitial manager. Any
     * other value, including null, selects the regular one.
     */
    private final static String GAME_TIME_INTERS_TYPE = "1";


    /**
     * Double-checked locking: the lock is taken only while instance is null, so later calls return
     * without synchronizing.
     */
    public static DAUAdzManager getInstance(){
        if(instance == null) {
            synchronized (DAUAdzManager.class) {
                if(instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    /**
     * The map passed in is stored by reference, not copied. Changes the caller makes to it later
     * show up in every fan-out loop here.
     */
    private HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
    public void initManagerClass(HashMap<String, DAUAdsManagerBase> map) {
        mManagerMap = map;
    }

    /**
     * Stored and returned by reference. This class only holds it for others to read through
     * getAdapterClass.
     */
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
    public void initAdapterClass(HashMap<String, List<Class<?>>> map){
        mAdapterMap = map;
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }


    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";
    public List<AdzTag> adzTag = null;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();

    /**
     * Keyed by string, but every lookup here scans the values by adzType instead of using the key.
     * The whole map is replaced on each config change and cleared in onDestroy.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>(); // 此项目中的广告池配置
    public Map<String, DAUAdmobChildConfig> admobChildConfigs  = new HashMap<>(); // admob 子广告配置

    /**
     * Set to true only by initInGameFirstSceneLoadEnd and never set back to false on this
     * instance.
     */
    public boolean isGameFirstSceneLoad = false;
    public boolean fbBannerRota = true;

    /**
     *  网络初始化
     */
    public void initApplication(Application app) {

        // Runs first so adzConfigs is a non-null map before the network fetch, the report
        // parameters or the managers' initApplication use the configuration.
        loadLocalConfig(app);

        startSynNetConfig(app);

        startSynNumUtil(app);

        DAUConstant.getInstance().setReportParams(app.getBaseContext());

        // The managers are initialized last, after the config, NumUtil and the report parameters
        // are ready.
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.initApplication(app);
        }

    }

    public void initAds(Context context) {
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.initAds(context);
        }
    }

    private void startSynNumUtil(Application app) {
        NumUtil.getInstance().initUtil(app);
    }

    /**
     * If no local config file loads, the null result becomes an empty map. The type lookups then
     * simply find nothing instead of failing on null.
     */
    void loadLocalConfig(Context ctx) {
        adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
        DAULogger.LogDForConfig("loadLocalConfig adzConfigs : "+adzConfigs);
        if (adzConfigs == null) {
            DAULogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }
    }


    /**
     * 此方法主要用于初始化 广告 配置
     * @param ctx
     */
    void startSynNetConfig(final Context ctx){

        // A new Volley request queue is built on the application context, so neither the queue nor
        // DAUNetConfig holds on to an Activity.
        RequestQueue mQueue = Volley.newRequestQueue(ctx.getApplicationContext());

        mDAUNetConfig = new DAUNetConfig(ctx.getApplicationContext(), mQueue);
        mDAUNetConfig.ReqRotaConfig();
        // When the config changes, the callback reads it again from DAULocalConfig instead of from
        // any response passed in. It then updates the report parameters, gives the new map to
        // every manager, and reloads video and interstitials.
        mDAUNetConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            @Override
            public void onConfigChange() {
                // A config that does not load (null) leaves the current one in place, so the
                // getConfig loops and reSetConfig never receive null.
                Map<String, DAUAdzBaseConfig> newConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
                if (newConfigs == null) {
                    return;
                }
                adzConfigs = newConfigs;
                // 上传参数改变 重传参数
                DAUConstant.getInstance().setReportParams(ctx);
                DAULogger.LogDForConfig("onConfigChange adzConfigs : "+adzConfigs);
                // Managers receive the new map before the reloads. The cached managers are not
                // picked again, so a changed adzUnionType takes effect only at the next init call.
                reSetConfig();
                // These reloads reach only managers that earlier init calls cached. Banner and
                // insert video are not reloaded here.
                loadVideo();
                loadInterstitial();
            } //onConfigChange end

            private void reSetConfig() {
                for (DAUAdsManagerBase manager : mManagerMap.values()) {
                    manager.reSetConfig(adzConfigs);
                }
            }

        });


    }

    public void stopSynNetConfig() {
    }

    public DAUNetConfig getDAUNetConfig(){
        return mDAUNetConfig;
    }

    /**
     * Managers are destroyed first, then NumUtil, the configs and the network config, and last the
     * singleton. After this, initManagerClass and initApplication must run again on the new
     * instance from getInstance.
     */
    public void onDestroy(){

        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.onDestroy();
        }

        NumUtil.getInstance().clear();

        if(adzConfigs != null){
            adzConfigs.clear();
        }

        if(mDAUNetConfig != null){
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }

        instance = null;
    }

    /**
     * Returns null when the key is missing, and also when initManagerClass was given null.
     */
    public DAUAdsManagerBase getAdsManagerAdapter(String clazz) {
        if (mManagerMap != null && mManagerMap.containsKey(clazz)) {
            return mManagerMap.get(clazz);
        }
        return null;
    }

    public void resume(Context ctx){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.resume(ctx);
        }
        NumUtil.getInstance().resume();
        AdsUtil.getInstance().resume();
    }

    /**
     * Of all the managers, only the one under DBT_MANAGER gets these start-activity resume and
     * pause calls.
     */
    public void StarActResume(){
        DAUAdsManagerBase adzManger =  getAdsManagerAdapter(DBT_MANAGER);
        if(adzManger != null){
            adzManger.StarActResume();
        }
    }

    public void StarActPause(){
        DAUAdsManagerBase adzManger =  getAdsManagerAdapter(DBT_MANAGER);
        if(adzManger != null){
            adzManger.StarActPause();
        }
    }

    public void pause(Context ctx){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.pause(ctx);
        }

        NumUtil.getInstance().pause();
        AdsUtil.getInstance().pause();
    }

    public void stop(Context ctx){
        stopSynNetConfig();
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.stop(ctx);
        }
    }

    public void onConfigurationChanged(Context ctx, Configuration config){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.onConfigurationChanged(ctx, config);
        }
    }

    /**
     * Every manager is told about the back press, but the method returns false whatever they do.
     */
    public boolean onBackPressed(){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.onBackPressed();
        }
        return false;
    }

    /**
     *  根据平台 获取对应 manager
     */
    private DAUAdsManagerBase getAdsManager(int adzUnionType){
        DAUAdsManagerBase manager = null;
        switch (adzUnionType){
            case 0:
            {
                manager = getAdsManagerAdapter(DBT_MANAGER);
                break;
            }
            case 1: {
                manager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            }
            case 2:
            {
                manager = getAdsManagerAdapter(GDT_MANAGER);
                break;
            }
            case 3: {
                manager = getAdsManagerAdapter(MAX_MANAGER);
                break;
            }

            case 5:
            {
                manager = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
            }

            case 6:
            {
                manager = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
            }

        }
        return manager;
    }

    /**
     * 根据adzType 获取 单个 config
     * @param adzType 广告类型
     * @return
     */
    public DAUAdzBaseConfig getConfig(int adzType) {
        DAUAdzBaseConfig mConfig = null;
        for (DAUAdzBaseConfig config : getInstance().adzConfigs.values()) {
            if (adzType == config.adzType) {
                mConfig = config;
                break;
            }
        }
        return mConfig;
    }

    /**
     * 根据playinters获取 inters config
     * @param adzType 广告类型
     *  * @param inters 广告配置
     * @return
     */
    public DAUInterstitialConfig getIntersConfig(int adzType, int inters) {

        DAUInterstitialConfig mConfig = null;
        for (DAUAdzBaseConfig config : getInstance().adzConfigs.values()) {
            if (adzType == config.adzType) {
                if (config instanceof DAUInterstitialConfig) {
                    DAUInterstitialConfig interstitialConfig = (DAUInterstitialConfig) config;
                    if (interstitialConfig.playinters == inters) {
                        mConfig = interstitialConfig;
                        break;
                    }
                }
            }
        }
        return mConfig;
    }

    /**
     * 根据videotype获取 video config
     * @param adzType 广告类型
     *  * @param video 广告配置
     * @return
     */
    public DAUVideoConfig getVideoConfig(int adzType, int video) {

        DAUVideoConfig mConfig = null;
        for (DAUAdzBaseConfig config : getInstance().adzConfigs.values()) {
            if (adzType == config.adzType) {
                if (config instanceof DAUVideoConfig) {
                    DAUVideoConfig interstitialConfig = (DAUVideoConfig) config;
                    if (interstitialConfig.videotype == video) {
                        mConfig = interstitialConfig;
                        break;
                    }
                }
            }
        }
        return mConfig;
    }

    public void startRquestAds(Context ctx){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.startRquestAds(ctx);
        }
    }

    public void initInGameFirstSceneLoadEnd(Context ctx){
        isGameFirstSceneLoad = true;
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.initInGameFirstSceneLoadEnd(ctx);
        }
    }

    /**
     * 初始化 banner
     */
    public void initBanner(Context ctx, DAUBannerListener listener){

        // The banner-type config must be a DAUBannerConfig, or this cast throws
        // ClassCastException.
        DAUBannerConfig adzConfig = (DAUBannerConfig) getConfig(DAULocalConfig.ADS_TYPE_BANNER);

        DAULogger.LogDByDebug("initBanner adzConfig : "+adzConfig);

        if(adzConfig != null){
            bannerManger =getAdsManager(adzConfig.adzUnionType);
            DAULogger.LogDByDebug(" bannerManger ： "+bannerManger);
            if(bannerManger != null){
                bannerManger.initBanner(adzConfig, ctx, listener);
            }
        }else{
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * 获取banner的高
     * @return
     */
    public int getBannerHeight(){
        // With no banner manager cached, a 50 dp default is turned into pixels for the main
        // activity's screen.
        if(bannerManger != null){
            return bannerManger.getBannerHeight();
        }
        else {
            int height = 50; //默认值
            height = CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), height);//转化为真实值
            return height;
        }
    }

    /**
     * 独立出这个banner的位置，用来最终显示banner的时候从外部传入mBannerDstY进行banner最终位置的高度调整
     */
    public void setBannerDstY(final int BannerDstY){
        DAULogger.LogDByDebug("setBannerDstY "+BannerDstY);
        if(BannerDstY > 0){
            mBannerDstY = BannerDstY;
        }else{
            mBannerDstY = 0;
        }

        DAUBannerConfig adzConfig = (DAUBannerConfig) getConfig(DAULocalConfig.ADS_TYPE_BANNER);

        DAULogger.LogDByDebug("setBannerDstY adzConfig : "+adzConfig);

        if(adzConfig != null){
            bannerManger =getAdsManager(adzConfig.adzUnionType);
            DAULogger.LogDByDebug(" bannerManger ： "+bannerManger);
            if(bannerManger != null){
                bannerManger.setBannerDstY(BannerDstY);
            }
        }else{
            DAULogger.LogDByDebug("服务器没有配置banner");
        }

    }

    /**
     * 显示 banner
     */
    public void showBanner(int adPos){
        // Does nothing until initBanner or setBannerDstY has cached a banner manager.
        DAULogger.LogDByDebug("showBanner adPos : "+adPos);
        if(bannerManger != null){
            bannerManger.showBanner(adPos);
        }
    }

    public void showBanner(int adPos, boolean isHighMemorySDK) {
        DAULogger.LogDByDebug("showBanner adPos : "+adPos + " isHighMemorySDK : " + isHighMemorySDK);
        if (bannerManger != null) {
            bannerManger.showBanner(adPos, isHighMemorySDK);
        }
    }

    public void showBanner(int adPos, boolean isHighMemorySDK, int mBannerTopY) {
        DAULogger.LogDByDebug("showBanner adPos : "+adPos + " isHighMemorySDK : " + isHighMemorySDK+ " mBannerTopY: " + mBannerTopY);
        if (bannerManger != null) {
            bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
        }
    }

    /**
     * 隐藏 banner
     */
    public void hiddenBanner(){
        if(bannerManger != null){
            bannerManger.hiddenBanner();
        }
    }


    /**
     * 初始化 inters
     */
    public void initInterstitial(Context ctx, DAUInterstitialListener listener){
        // The regular and gameplay slots are set up separately, each with its own config check and
        // NumUtil request limit, but both share one listener. A slot whose check fails keeps its
        // earlier manager rather than being cleared to null.
        DAUInterstitialConfig interAdzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);

        DAULogger.LogDByDebug("initInterstitial adzConfig : "+interAdzConfig);

        if(interAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(interAdzConfig)){
            intersManger = getAdsManager(interAdzConfig.adzUnionType);
            if(intersManger != null){
                DAULogger.LogDByDebug("服务器配置了 inters");
                intersManger.initInterstitial(interAdzConfig, ctx, listener);
            }
        }

        DAUInterstitialConfig gameInterAdzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 3);

        DAULogger.LogDByDebug("initInterstitial gameInterAdzConfig : "+gameInterAdzConfig);

        if(gameInterAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(gameInterAdzConfig)){
            gamePlayIntersManger = getAdsManager(gameInterAdzConfig.adzUnionType);
            if(gamePlayIntersManger != null){
                DAULogger.LogDByDebug("服务器配置了 游戏插屏");
                gamePlayIntersManger.initGamePlayInterstitial(gameInterAdzConfig, ctx, listener);
            }
        }

    }

    /**
     * load inters
     */
    public void loadInterstitial(){

         // Loads both slots, each only if a manager was cached for it.
         if(intersManger != null){
             intersManger.loadInterstitial();
         }
         if(gamePlayIntersManger != null){
             gamePlayIntersManger.loadGamePlayInterstitial();
         }
    }

    /**
     * 显示 inters
     */
    public void showInterstitial(String adFrom){
        DAULogger.LogDByDebug("showInterstitial location ： " + adFrom);
        if(intersManger != null){
            intersManger.showInterstitial(adFrom);
        }
    }

    public void showGamePlayInterstitial(String adFrom){
        if(gamePlayIntersManger != null){
            gamePlayIntersManger.showGamePlayInterstitial(adFrom);
        }
    }

    /**
     * 同时 返回 inters 是否准备好
     * @return boolean
     */
    public boolean isInterstitialReady(String adFrom, String type){
        DAULogger.LogDByDebug("isInterstitialReady location ： " + adFrom + " type :" + type);
        // If gameplay is requested but no gameplay manager is cached, this returns false and does
        // not fall back to the regular manager.
        if(GAME_TIME_INTERS_TYPE.equals(type)) {
            if(gamePlayIntersManger != null){
                return gamePlayIntersManger.isGamePlayInterstitialReady(adFrom);
            }
        }else {
            if(intersManger != null){
                return intersManger.isInterstitialReady(adFrom);
            }
        }
        return false;
    }

    /**
     * 初始化视频广告
     * @param ctx
     * @param listener
     */
    public void initVideo(Context ctx, DAUVideoListener listener){
        // Sub-type 0 is the regular video. The else branch logs "not configured" both when no
        // config is found and when NumUtil refuses because of its request limit.
        DAUVideoConfig videoAdzConfig = getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 0);

        DAULogger.LogDByDebug("initVideo adzConfig : "+videoAdzConfig);

        if(videoAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(videoAdzConfig)){
            videoManger = getAdsManager(videoAdzConfig.adzUnionType);
            DAULogger.LogDByDebug("videoManger ： " + videoManger);
            if(videoManger != null){
                videoManger.initVideo(videoAdzConfig, ctx, listener);
            }
        }else{
            DAULogger.LogDByDebug("服务器没有配置 video");
        }

    }

    /**
     * 请求视频广告
     */
    public void loadVideo(){
        if(videoManger != null){
            videoManger.loadVideo();
        }
    }

    /**
     * 播放视频广告
     */
    public void showVideo(){
        if(videoManger != null){
            videoManger.showVideo();
        }
    }

    public void showVideo(String adFrom){
        if(videoManger != null){
            videoManger.showVideo(adFrom);
        }
    }

    /**
     * 视频是否准备好了
     * @return
     */
    public boolean isVideoReady(){
        // Returns false until initVideo has cached a manager.
        if(videoManger != null){
            return videoManger.isVideoReady();
        }else{
            return  false;
        }
    }

    /**
     * These report methods pass video request, back and click events to the cached video manager
     * and do nothing without one.
     */
    public void setVideoRequest(){
        if(videoManger != null){
            videoManger.reportVideoRequest();
        }
    }

    public void setVideoBack(){
        if(videoManger != null){
            videoManger.reportVideoBack();
        }
    }

    public void setVideoClick(){
        if(videoManger != null){
            videoManger.reportVideoClick();
        }
    }

    public void setVideoRequest(String adFrom){
        if(videoManger != null){
            videoManger.reportVideoRequest(adFrom);
        }
    }

    public void setVideoBack(String adFrom){
        if(videoManger != null){
            videoManger.reportVideoBack(adFrom);
        }
    }

    public void setVideoClick(String adFrom){
        if(videoManger != null){
            videoManger.reportVideoClick(adFrom);
        }
    }

    /**
     * 初始化插入广告
     * @param ctx
     * @param listener
     */
    public void initInsertVideo(Context ctx, DAUVideoListener listener){
        // Sub-type 1 is the insert video. It follows the same config and NumUtil limit checks as
        // initVideo, but stores its manager in insertVideoManger.
        DAUVideoConfig videoAdzConfig = getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 1);

        DAULogger.LogDByDebug("initInsertVideo adzConfig : "+videoAdzConfig);

        if(videoAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(videoAdzConfig)){
            insertVideoManger = getAdsManager(videoAdzConfig.adzUnionType);
            DAULogger.LogDByDebug("insertVideoManger ： " + insertVideoManger);
            if(insertVideoManger != null){
                insertVideoManger.initInsertVideo(videoAdzConfig, ctx, listener);
            }
        }else{
            DAULogger.LogDByDebug("服务器没有配置 insertVideo");
        }

    }

    /**
     * 请求插入广告
     */
    public void loadInsertVideo(){
        if(insertVideoManger != null){
            insertVideoManger.loadInsertVideo();
        }
    }

    /**
     * 播放插入广告
     */
    public void showInsertVideo(){
        if(insertVideoManger != null){
            insertVideoManger.showInsertVideo();
        }
    }

    public void showInsertVideo(String adFrom){
        if(insertVideoManger != null){
            insertVideoManger.showInsertVideo(adFrom);
        }
    }

    /**
     * 插入广告是否准备好了
     * @return
     */
    public boolean isInsertVideoReady(){
        // Returns false until initInsertVideo has cached a manager.
        if(insertVideoManger != null){
            return insertVideoManger.isInsertVideoReady();
        }else{
            return  false;
        }
    }

    /**
     * The insert-video report methods do nothing until initInsertVideo has cached a manager.
     */
    public void setInsertVideoRequest(){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoRequest();
        }
    }

    public void setInsertVideoBack(){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClick(){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoClick();
        }
    }

    public void setInsertVideoRequest(String adFrom){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoRequest(adFrom);
        }
    }

    public void setInsertVideoBack(String adFrom){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoBack(adFrom);
        }
    }

    public void setInsertVideoClick(String adFrom){
        if(insertVideoManger != null){
            insertVideoManger.reportInsertVideoClick(adFrom);
        }
    }

    /**
     * Activity results go to every registered manager, not just the cached ones.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        for (DAUAdsManagerBase manager : mManagerMap.values()) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These gate and close methods go only to AdsUtil and do not use any cached manager field, so
     * they behave the same whether or not the init methods have run.
     */
    public boolean canShowBanner(){
        return AdsUtil.getInstance().canShowBanner();
    }

    public boolean canShowIntertitial(Context context, String location, String type){
        return AdsUtil.getInstance().canShowIntertitial(context, location, type);
    }
    public void setIntersClose(String location, String type) {
        AdsUtil.getInstance().setIntersClose(location, type);
    }

    public void setVideoClose() {
        AdsUtil.getInstance().setVideoClose();
    }

    public boolean canShowVideo(Context context) {
        return AdsUtil.getInstance().canShowVideo(context);
    }

    public void setInsertVideoClose() {
        AdsUtil.getInstance().setInsertVideoClose();
    }

    public boolean canShowInsertVideo(Context context) {
        return AdsUtil.getInstance().canShowInsertVideo(context);
    }
}
