/*
 * Wraps splash, banner, interstitial and rewarded-video ad objects behind one shared instance and
 * relays their listener events to static callbacks on VALDARIXPlug, mostly as JSON text. initAds
 * stores the activity that the show and hide calls use, then creates only the ad types whose flags
 * are true. showBanner, hideBanner, showInters and isInterstitialReady use their ad field with no
 * null check, so the matching init must run first. The video listener shares the videoRewarded
 * flag across its events to decide the result code sent on close. A splash that fails to load or
 * closes is torn down through destroySplash.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valdarix.ad.DbtBannerAd;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtSplashAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.google.gson.Gson;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;

/**
 * Singleton that owns one splash, banner, interstitial and video ad object each and turns their
 * listener events into JSON callbacks through VALDARIXPlug.
 */
public class VALDARIXAds {
    private static VALDARIXAds instance;

    private final static String TAG = "SDK相关广告:::::";
    private final static Object LOCK = new Object();

    private DbtSplashAd mSplashAd ;
    private DbtBannerAd mBannerAd;
    private DbtInterstitialAd mInterstitialAd;
    private DbtVideoAd mVideoAd;

    private AppActivity appActivity;
    /**
     * Set by initAds and handed to every show and hide call; it stays null until initAds has run.
     */
    private  Activity adActivity;

    /**
     * Reward state for the current video play: cleared in onVideoStarted, set in onVideoRewarded,
     * and read in onVideoAdClosed.
     */
    private boolean videoRewarded = false;


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * second test under LOCK stops two threads that both saw null from each building one.
     */
    public static VALDARIXAds getInstance() {
        if (instance == null) {
            synchronized(LOCK)
            {
                if (instance == null) {
                    instance = new VALDARIXAds();
                }
            }


        }
        return instance;
    }
    public void initAds(Activity act , boolean isShowSplash , boolean isShowBanner, boolean isShowInters , boolean isShowVideo , boolean isShowNative){
        // The activity is stored before any ad is built. Ads are created in the order splash,
        // banner, interstitial, video, and a false flag leaves that field null.
        adActivity = act;
        if(isShowSplash == true){
            initSplash(act);
        }
        if(isShowBanner == true){
            initBanner();
        }
        if(isShowInters == true){
            initInters();
        }
        if(isShowVideo == true){
            initVideoAds();
        }
    }
    public void initSplash(final Activity activity){
        DbtSplashListener splashAdListener = new DbtSplashListener() {
            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                // Every forwarded event sends the same JSON text {"code":0}; the event type is
                // told apart only by which VALDARIXPlug method receives it.
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onSplashShowCallback(getJsonString(tempMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String errMsg) {
                Log.d(TAG, "onReceiveAdFailed errMsg : " + errMsg);
                // A failed load destroys the splash and sends no callback, so the receiver hears
                // nothing for this case.
                destroySplash(activity);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                // The splash is destroyed before the close callback goes out.
                destroySplash(activity);
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onSplashCloseCallback(getJsonString(tempMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onSplashClickCallback(getJsonString(tempMap));
            }
        };
        // Constructing the DbtSplashAd is the only step here; this class has no separate show call
        // for the splash.
        mSplashAd = new DbtSplashAd(activity, null, splashAdListener);
    }

    public void destroySplash(Activity activity){
        // Does nothing if initSplash never ran. The listener can call this after a failure or a
        // close.
        if(mSplashAd != null){
            mSplashAd.destroy(activity);
        }
    }

    public void initBanner(){
        Log.e("++++++++++","=========1=======");
        // Banner load failures only log, and the banner object is kept for later showBanner calls.
        mBannerAd = new DbtBannerAd(new DbtBannerListener() {
            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onBannerShowCallback(getJsonString(tempMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                Log.d(TAG, "onReceiveAdFailed error : " + error);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onBannerCloseCallback(getJsonString(tempMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onBannerClickCallback(getJsonString(tempMap));
            }
        });
    }

    public void showBanner(int position){
        Log.e("++++++++++","=========2=======");
        Log.d(TAG, "show_banner:" + position);
        Log.i(TAG, "SDK相关广告:Android show_banner："+position);
        // position is passed unchanged to DbtBannerAd.showBanner, which defines its meaning.
        // initBanner must have run, or mBannerAd is null here.
        mBannerAd.showBanner(adActivity, position);
    }

    public void hideBanner(){
        Log.d(TAG, "hide_banner");
        Log.i(TAG, "SDK相关广告:Android hide_banner："+"");
        mBannerAd.hideBanner(adActivity);
    }

    public void initInters(){
        mInterstitialAd = new DbtInterstitialAd(new DbtIntersListener(){

            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onInterstitialShowCallback(getJsonString(tempMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                Log.d(TAG, "onReceiveAdFailed error : " + error);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onInterstitialCloseCallback(getJsonString(tempMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                VALDARIXPlug.onInterstitialClickCallback(getJsonString(tempMap));
            }
        });
    }

    public boolean isInterstitialReady(String place) {
        // Delegates directly to the interstitial object with the caller's placement string.
        // initInters must have run first.
        return mInterstitialAd.isInterstitialReady(place);
    }

    public void showInters(String place) {
        // Shows the interstitial for the given placement on the activity stored by initAds.
        mInterstitialAd.showInterstitalView(adActivity, place);
    }


    public void initVideoAds(){
        mVideoAd = new DbtVideoAd(new DbtVideoListener() {
            @Override
            public void onVideoStarted() {
                Log.d(TAG, "onVideoStarted");
                videoRewarded = false;

            }
            @Override
            public void onVideoRewarded(String source) {
                Log.d(TAG, "onVideoRewarded 视频播放完毕，可发放奖励");
                videoRewarded = true;
            }
            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }
            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "onVideoAdLoaded");
            }
            @Override
            public void onVideoAdFailedToLoad(String error) {
                Log.d(TAG, "onVideoAdFailedToLoad error : " + error);
            }
            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "onVideoAdClosed");
                // Closing reports 0 only if a reward arrived since the last start. Example:
                // started, rewarded, closed gives 0; started then closed gives -1. The code is
                // sent as an int, not JSON.
                int code = -1;
                if (videoRewarded){
                    code = 0;
                }
                Log.d(TAG, "onVideoAdClosed::" + code);
                VALDARIXPlug.onVideoRewardedCallback(code);
            }
        });
    }

    public void playVideoAds(){
        if (mVideoAd != null) {
            // Silently does nothing when initVideoAds has not run. The second argument is a fixed
            // 1 passed through to DbtVideoAd.
            mVideoAd.showVideo(adActivity, 1);
        }
    }

    public boolean isVideoReady() {
        // Returns false when initVideoAds has not run; otherwise it returns the video ad's own
        // readiness answer.
        boolean isready = false;
        Log.i(TAG, "SDK相关广告:Android是否能播放视频isVideoReady："+"");
        if (mVideoAd != null) {
            Log.i(TAG, "SDK相关广告:能播放视频isVideoReady："+mVideoAd.isVideoReady());
            isready = mVideoAd.isVideoReady();
        }
        return isready;
    }


    public void onDestory() {
        // Only the interstitial is destroyed here; the splash is destroyed by its own listener.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    public void setTimeInterval(int time) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the video ad only, and only once it exists.
        if (mVideoAd != null) {
            mVideoAd.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getJsonString(HashMap<String , Object> tempMap) {
        // Uses a fresh Gson on each call. Example: a map holding code=0 becomes {"code":0}.
        Gson gson = new Gson();
        return gson.toJson(tempMap);
    }
}
