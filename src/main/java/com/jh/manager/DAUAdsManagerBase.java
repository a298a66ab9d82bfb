/*
 * Defines the contract an ad manager offers the game: a banner, a normal and a game-play
 * interstitial, a rewarded video, a second insert-video channel, and activity lifecycle hooks. The
 * core banner, interstitial and video calls and the lifecycle callbacks are abstract and must be
 * implemented. The optional channels and report methods have empty default bodies, and their ready
 * checks return false. A subclass that ignores a channel therefore does nothing for it instead of
 * failing.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;

public abstract class DAUAdsManagerBase {


    /**
     * Static, so it cannot be overridden. DAUAdsManagerDBT declares its own getInstance that hides
     * this one, and a call made through DAUAdsManagerBase returns null.
     */
    public static DAUAdsManagerBase getInstance(){
        return null;
    }

    public abstract void initBanner(DAUBannerConfig config, Context context, DAUBannerListener listener);

    public abstract void showBanner(int adPos);

    public abstract void showBanner( int adPos, boolean isHighMemorySDK);

    /**
     * The default ignores all three arguments. DAUAdsManagerDBT overrides it to decode a bottom
     * margin from mBannerTopY.
     */
    public  void showBanner( int adPos, boolean isHighMemorySDK,int mBannerTopY){

    }

    public abstract  void hiddenBanner();

    public void initAds(Context context) {
    }

    public void loadVideoInters( ) {
    }

    public void initInGameFirstSceneLoadEnd( Context context) {
    }

    public  abstract   void initInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener);

    public  void initGamePlayInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener){


    }

    public  abstract void loadInterstitial();

    public  void  loadGamePlayInterstitial(){

    }

    public abstract void showInterstitial(String adType);

    public   void showGamePlayInterstitial(String adType){


    }

    public abstract boolean isInterstitialReady(String adType);


    /**
     * Reports not ready by default, so a manager without a game-play channel never offers one to
     * show.
     */
    public boolean isGamePlayInterstitialReady(String adType){
        return false;
    }

    public  abstract  void initVideo(DAUVideoConfig config, Context context, DAUVideoListener listener);

    public  abstract  void loadVideo();

    public  abstract void showVideo();

    public  abstract  boolean isVideoReady();


    public void reportVideoRequest(){

    }

    public void reportVideoBack(){

    }

    public void  reportVideoClick(){

    }

    public void  showVideo(String adType){

    }

    public void  reportVideoRequest(String adType){

    }

    public  void reportVideoBack(String adType){

    }
    public void  reportVideoClick(String adType){

    }

    public  void initInsertVideo(DAUVideoConfig config, Context context, DAUVideoListener listener){

    }

    public  void loadInsertVideo(){

    }

    public  void showInsertVideo(){

    }

    public  boolean isInsertVideoReady(){
        return false;
    }
    public  void showInsertVideo(String adType){

    }

    public  void reportInsertVideoRequest(){

    }
    public  void reportInsertVideoBack(){

    }

    public  void reportInsertVideoClick(){

    }
    public  void reportInsertVideoRequest(String adType){

    }
    public  void reportInsertVideoBack(String adType){

    }

    public  void reportInsertVideoClick(String adType){

    }

    public void onDestroy() {
    }

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract void initApplication(Application application);

    public abstract void resume(Context context);

    public abstract void pause(Context context);

    public abstract boolean onBackPressed();

    public abstract void stop(Context context);


    public void startRquestAds(Context context) {

    }

    public void onActivityResult(int resultCode, int resultType, Intent data) {
    }


    /**
     * The default ignores the map. DAUAdsManagerDBT calls it at the end of its own override, where
     * it has no effect.
     */
    public void reSetConfig( Map<String, DAUAdzBaseConfig> configMap){

    }


    public void StarActPause(  ){

    }
    public void StarActResume( ){

    }

    public int getBannerHeight(){

        // Always a fixed 50 dp, converted with the activity returned by
        // UserAppHelper.getMainAct(), not the measured height of a loaded ad.
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50);
    }

    public void setBannerDstY(int dstY){
    }
}
