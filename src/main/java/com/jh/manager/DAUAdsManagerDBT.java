/*
 * Implements the ad manager as a lazily created singleton that forwards each call to per-channel
 * controllers: one banner, interstitial slots for the normal and game-play channels, a main video
 * and an insert video. Each init method builds its controller and starts a load at once. Later
 * load, show, ready and report calls go to that controller, or log a "No init" message while it is
 * null. Banners sit in a full-screen RelativeLayout overlay that initBanner adds to the activity,
 * and each show call places them according to adPos. Lifecycle and activity-result events fan out
 * to the non-null controllers, and reSetConfig pulls each channel's config again from
 * DAUAdzManager.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

import java.util.Map;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {

    /**
     * Single shared instance, created on the first getInstance call and then reused for every
     * later call.
     */
    static DAUAdsManagerDBT instance= null;
    /**
     * Top margin for a top banner. It stays 0 unless initBanner ran on a notched screen held in
     * portrait, and with 0 an adPos 2 banner sits flush with the top edge.
     */
    private  int mStatusBarHeight;
    DAUBannerController mBannerController;
    /**
     * reSetConfig refreshes the four interstitial slots with config indexes 0 to 3 in order. Slot
     * 4 holds the game-play interstitial, the one built for playinters 3.
     */
    DAUInterstitialController mIntersController;
    DAUInterstitialController mIntersController2;
    DAUInterstitialController mIntersController3;
    DAUInterstitialController mIntersController4;
    DAUVideoController mVideoController;
     DAUVideoController mInsertVideoController;
    /**
     * Full-screen overlay that hosts the banner view. initBanner creates it and lays it over the
     * activity content.
     */
    private ViewGroup mBannerCantiner;

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static  DAUAdsManagerBase getInstance() {
        if (null == instance) {
            synchronized (DAUAdsManagerDBT.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerDBT();
                }
            }
        }
        return instance;
    }

    @Override
    public void initBanner(DAUBannerConfig config, Context context, DAUBannerListener listener) {
        DAULogger.LogE("initBanner");
        // Resumes the shared adapter app with this context before any banner view is built.
        DAUAdsApp.getInstance().resume(context);
        // context must be an Activity, because addContentView is reached through a cast. Any other
        // Context type throws ClassCastException on the next line.
        mBannerCantiner = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(mBannerCantiner, lp2);
        // Replaces any earlier banner controller. A second initBanner call also adds a second
        // overlay to the activity.
        mBannerController = new DAUBannerController(config, context, listener);

        Configuration configuration = context.getResources().getConfiguration();
        // The status bar height is measured only on notched screens in portrait, and only at init
        // time; a later rotation leaves mStatusBarHeight as it was.
        if (NotchInScreen.getInstance(context). hasNotchInScreen) {
            int ori = configuration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                mStatusBarHeight =  BaseActivityHelper.getStatusBarHeight(context);
            }

        }


    }

    @Override
    public void showBanner(int adPos) {
        DAULogger.LogE("showBanner adPos : " + adPos);
        // Before initBanner has run, showing is a logged no-op.
        if(mBannerController == null){
            DAULogger.LogE("No init Banner");
            return;
        }

        // An Android View can have only one parent, so the ad view is detached from its current
        // parent before addView below. Otherwise addView would throw IllegalStateException.
        if(mBannerCantiner.getChildCount() > 0){
            if(mBannerController.getAdView() != null &&  mBannerController.getAdView().getParent() != null){
                ((ViewGroup)( mBannerController.getAdView().getParent())).removeView( mBannerController.getAdView());

            }

        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // adPos 2 pins the banner to the top, pushed down by mStatusBarHeight. Every other value,
        // including 1 and 0, pins it to the bottom with no margin.
        if (adPos == 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The controller is told to show before its view is attached to the overlay.
        mBannerController.show();
        if (null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), lp);
        }
    }

    /**
     * Places the banner exactly as showBanner(int) does; the only difference is that isHighMemory
     * is passed on to the controller's show.
     */
    @Override
    public void showBanner(int adPos, boolean isHighMemory) {
        DAULogger.LogE("showBanner adPos : " + adPos);
        if(mBannerController == null){
            DAULogger.LogE("No init Banner");
            return;
        }

        if(mBannerCantiner.getChildCount() > 0){
            if(mBannerController.getAdView() != null &&  mBannerController.getAdView().getParent() != null){
                ((ViewGroup)( mBannerController.getAdView().getParent())).removeView( mBannerController.getAdView());

            }

        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (adPos == 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBannerController.show(isHighMemory);
        if (null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), lp);
        }
    }
    /**
     * Threshold for encoding a bottom offset in bannerTopY: only values above it carry a margin.
     */
    private final int bannerTopYLimit = 10000;
    @Override
    public void showBanner(int adPos, boolean isHighMemory, int bannerTopY) {
        int adSize = 0;
        DAULogger.LogE("showBanner adPos : " + adPos + " isHighMemorySDK:" + isHighMemory+" mBannerTopY:"+bannerTopY);
        // A value above 10000 yields a bottom margin of bannerTopY minus 10000. For example, 10120
        // gives adSize 120, while 10000 or 500 leave adSize at 0.
        if(bannerTopY > bannerTopYLimit){
            adSize = bannerTopY - bannerTopYLimit;
            DAULogger.LogE("使用 mBannerTopY ");
        }else {
            DAULogger.LogE("不使用 mBannerTopY ");
        }
        if(mBannerController == null){
            DAULogger.LogE("No init Banner");
            return;
        }

        if(mBannerCantiner.getChildCount() > 0){
            if(mBannerController.getAdView() != null &&  mBannerController.getAdView().getParent() != null){
                ((ViewGroup)( mBannerController.getAdView().getParent())).removeView( mBannerController.getAdView());

            }

        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the two-argument variants, adPos 1 here gets the decoded bottom margin. adPos 2
        // still goes to the top below the status bar, and any other value goes to the bottom with
        // no margin. For example, adPos 1 with bannerTopY 10120 places the banner 120 pixels above
        // the bottom edge.
        if (adPos == 1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.setMargins(0, 0, 0 , adSize);
        } else if (adPos == 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }


        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBannerController.show(isHighMemory);
        if (null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), lp);
        }

    }

    @Override
    public void hiddenBanner() {
        // Closes the banner through the controller but leaves the ad view in the overlay; the next
        // showBanner detaches it and adds it again.
        if(mBannerController != null){
            mBannerController.close();
        }
    }

    @Override
    public void initInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener) {
        // Only a config with playinters 0 builds the normal interstitial; for any other value
        // nothing is created, and later calls log No init Interstitial. A repeat call replaces the
        // controller and starts a new load.
        if(config.playinters ==0) {
            mIntersController = new DAUInterstitialController(config, context, listener);
            mIntersController.load();
        }
    }
    @Override
    public void initGamePlayInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener){
        // The game-play channel accepts only playinters 3 and stores the controller in the fourth
        // slot, the one reSetConfig refreshes with interstitial index 3.
        if(config.playinters ==3) {
            mIntersController4 = new DAUInterstitialController(config, context, listener);
            mIntersController4.load();
        }
    }
    @Override
    public void loadInterstitial() {
        if(mIntersController != null){
            mIntersController.load();
        }else{
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        if(mIntersController4 != null){
            mIntersController4.load();
        }else{
            DAULogger.LogE("No init Interstitial5");
        }
    }

    @Override
    public void showInterstitial(String adType) {
        // adType is ignored; the single normal interstitial controller is shown whatever value is
        // passed.
        if(mIntersController != null){
            DAULogger.LogE("showInterstitial ");
            mIntersController.show();
        }else{
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void showGamePlayInterstitial(String adType) {

        if(mIntersController4 != null){
            DAULogger.LogE("showInterstitial 5 ");
            mIntersController4.show();
        }else{
            DAULogger.LogE("No init GamePlay Interstitial");
        }
    }

    @Override
    public boolean isInterstitialReady(String adType) {
        // Returns false both before init and while the controller has nothing loaded.
        if(mIntersController != null){
            return  mIntersController.isLoaded();
        }

        return false;
    }

    @Override
    public boolean isGamePlayInterstitialReady(String adType) {
        if(mIntersController4 != null){
            return  mIntersController4.isLoaded();
        }

        return false;
    }

    @Override
    public void initVideo(DAUVideoConfig config, Context context, DAUVideoListener listener) {
        // Each call replaces the main video controller and loads at once. Any earlier controller
        // is simply dropped from this field.
        mVideoController = new DAUVideoController(config, context, listener);
        mVideoController.load();
    }

    @Override
    public void loadVideo() {
        if(mVideoController != null){
            mVideoController.load();
        }else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if(mVideoController != null){
            mVideoController.show();
        }else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        if(mVideoController != null){
           return  mVideoController.isLoaded();
        }

        return false;
    }

    @Override
    public void reportVideoRequest() {
        if(mVideoController != null){
            mVideoController.reportVideoRequest();
        }else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if(mVideoController != null){
            mVideoController.reportVideoBack();
        }else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if(mVideoController != null){
            mVideoController.reportVideoClick();
        }else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public  void initInsertVideo(DAUVideoConfig config, Context context, DAUVideoListener listener){
        // The insert video uses a second controller of the same class with its own config and
        // listener, so its load state and reports stay separate from the main video.
        mInsertVideoController = new DAUVideoController(config, context, listener);
        mInsertVideoController.load();
    }

    @Override
    public  void loadInsertVideo(){
        if(mInsertVideoController != null){
            mInsertVideoController.load();
        }else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public  void showInsertVideo(){
        if(mInsertVideoController != null){
            mInsertVideoController.show();
        }else {
            DAULogger.LogE("No init Insert Video");
        }

    }

    @Override
    public  boolean isInsertVideoReady(){
        if(mInsertVideoController != null){
            return  mInsertVideoController.isLoaded();
        }

        return false;
    }

    @Override
    public  void reportInsertVideoRequest(){
        if(mInsertVideoController != null){
            mInsertVideoController.reportVideoRequest();
        }else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public  void reportInsertVideoBack(){
        if(mInsertVideoController != null){
            mInsertVideoController.reportVideoBack();
        }else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public  void reportInsertVideoClick(){
        if(mInsertVideoController != null){
            mInsertVideoController.reportVideoClick();
        }else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void resume(Context context) {
        // Forwards resume to the banner, the four interstitial slots and the main video controller
        // when they are non-null. The insert-video controller is not in this list, nor in pause,
        // onBackPressed or onActivityResult.
        if(mBannerController != null){
            mBannerController.resume();
        }
        if(mIntersController != null){
            mIntersController.resume();
        }
        if(mIntersController2 != null){
            mIntersController2.resume();
        }

        if(mIntersController3 != null){
            mIntersController3.resume();
        }
        if(mIntersController4 != null){
            mIntersController4.resume();
        }

        if(mVideoController != null){
            mVideoController.resume();
        }

    }

    @Override
    public void pause(Context context) {
        if(mBannerController != null){
            mBannerController.pause();
        }
        if(mIntersController != null){
            mIntersController.pause();
        }

        if(mIntersController2 != null){
            mIntersController2.pause();
        }

        if(mIntersController3 != null){
            mIntersController3.pause();
        }

        if(mIntersController4 != null){
            mIntersController4.pause();
        }

        if(mVideoController != null){
            mVideoController.pause();
        }
    }

    @Override
    public void stop(Context context) {
        // Stopping only closes the banner; the interstitial and video controllers are left
        // untouched.
        if(mBannerController != null){
            mBannerController.close();
        }

    }

    @Override
    public boolean onBackPressed() {
        if(mBannerController != null){
            mBannerController.onBackPressed();
        }

        if(mIntersController != null){
            mIntersController.onBackPressed();
        }

        if(mIntersController2 != null){
            mIntersController2.onBackPressed();
        }

        if(mIntersController3 != null){
            mIntersController3.onBackPressed();
        }
        if(mIntersController4 != null){
            mIntersController4.onBackPressed();
        }
        if(mVideoController != null){
            mVideoController.onBackPressed();
        }

        // Always returns false, whatever the controllers did with the back press, so the caller
        // goes on handling it.
        return  false;
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DAULogger.LogDByDebug(" onConfigurationChanged "+ newConfig.orientation);
        // Only the interstitial slots receive the new orientation; the banner and video
        // controllers are not told.
        if(mIntersController != null){
            mIntersController.onConfigChanged(newConfig.orientation);
        }
        if(mIntersController2 != null){
            mIntersController2.onConfigChanged(newConfig.orientation);
        }

        if(mIntersController3 != null){
            mIntersController3.onConfigChanged(newConfig.orientation);
        }
        if(mIntersController4 != null){
            mIntersController4.onConfigChanged(newConfig.orientation);
        }
    }

    @Override
    public void initApplication(Application application) {
        // Application-level setup is handed to the shared adapter app and does not depend on any
        // controller existing.
        DAUAdsApp.getInstance().initApplication(application);
    }

    @Override
    public void onActivityResult(int resultCode, int resultType, Intent data) {
        if(mIntersController != null){
            mIntersController.onActivityResult(resultCode, resultType, data);
        }

        if(mIntersController2 != null){
            mIntersController2.onActivityResult(resultCode, resultType, data);
        }

        if(mIntersController3 != null){
            mIntersController3.onActivityResult(resultCode, resultType, data);
        }
        if(mIntersController4 != null){
            mIntersController4.onActivityResult(resultCode, resultType, data);
        }

        if(mVideoController != null){
            mVideoController.onActivityResult(resultCode, resultType, data);
        }
    }


    @Override
    public void reSetConfig( Map<String, DAUAdzBaseConfig> configMap) {
        if(mBannerController != null){
            // configMap is not read. Each channel's current config is fetched again from
            // DAUAdzManager by type and, for interstitials and videos, by index.
            DAUBannerConfig bannerConfig = (DAUBannerConfig)DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            // The banner config is applied only when it exists and its adzUnionType is 0; a null
            // banner config leaves the old one in place.
            if(bannerConfig !=null && bannerConfig.adzUnionType ==0){
                mBannerController.reSetConfig(bannerConfig);
            }

        }
        if(mIntersController != null){
            DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,0);
            // For interstitials and videos, a null config is still passed to the controller, as is
            // one with adzUnionType 0. Any other union type leaves the controller's config
            // unchanged.
            if(interstitialConfig == null || (interstitialConfig !=null && interstitialConfig.adzUnionType ==0)){
                mIntersController.reSetConfig(interstitialConfig);
            }
        }
        if(mIntersController2 != null){
            DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,1);
            if(interstitialConfig == null || (interstitialConfig !=null && interstitialConfig.adzUnionType ==0)){
                mIntersController2.reSetConfig(interstitialConfig);
            }
        }

        if(mIntersController3 != null){
            DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,2);
            if(interstitialConfig == null || (interstitialConfig !=null && interstitialConfig.adzUnionType ==0)){
                mIntersController3.reSetConfig(interstitialConfig);
            }
        }

        if(mIntersController4 != null){
            DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,3);
            if(interstitialConfig == null || (interstitialConfig !=null && interstitialConfig.adzUnionType ==0)){
                mIntersController4.reSetConfig(interstitialConfig);
            }
        }

        if(mVideoController != null){
            // Video index 0 refreshes the main video, and index 1 below refreshes the insert
            // video.
            DAUVideoConfig videoConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO,0);
            if(videoConfig == null || (videoConfig !=null && videoConfig.adzUnionType ==0)){
                mVideoController.reSetConfig(videoConfig);
            }

        }

        if(mInsertVideoController != null){
            DAUVideoConfig videoConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO,1);
            if(videoConfig == null || (videoConfig !=null && videoConfig.adzUnionType ==0)){
                mInsertVideoController.reSetConfig(videoConfig);
            }

        }
        // The base implementation is empty, so this call adds nothing to the work above.
        super.reSetConfig(configMap);

    }

    /**
     * Empty overrides: this manager does nothing for these two calls, the same as the base
     * defaults.
     */
    @Override
    public void StarActPause(  ){

    }

    @Override
    public void StarActResume( ){

    }

}
