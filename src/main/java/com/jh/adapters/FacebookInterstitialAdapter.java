/*
 * Loads and shows Facebook interstitials and rotates through several placement ids. The first
 * comma entry of adIdVals is split on "/" into mInterIds. Each request moves mPid one step through
 * that list, or picks a random start on the first request. It then registers a FacebookAdsManager
 * init callback that creates and loads the InterstitialAd once the SDK is ready.
 * interstitialAdListener forwards SDK events to the base adapter's notify methods.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

import java.util.Random;

public class FacebookInterstitialAdapter extends DAUInterstitialAdapter{
    public static final int ADPLAT_ID = 664;
    /**
     * Placement id of the last request; it is kept across requests so each new request can move to
     * the next id.
     */
    private String mPid;

    private InterstitialAd interstitialAd;
    private String[] mInterIds;

    public FacebookInterstitialAdapter(Context context, DAUInterstitialConfig adzPosCofig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adzPosCofig, adPlatConfig, listener);
        log("FacebookInterstitialAdapter adPlatConfig.adIdVals : " + adPlatConfig.adIdVals);
        // For example "a/b/c,x" gives mInterIds {"a","b","c"}; anything after the first comma is
        // ignored for rotation.
        mInterIds = adPlatConfig.adIdVals.split(",")[0].split("/");

    }

    @Override
    public boolean startRequestAd() {

        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }
        String[] idArr = adPlatConfig.adIdVals.split(",");
        if (idArr.length >= 1) {
            // Rotation: with ids {"a","b","c"}, mPid "a" becomes "b", and "c" wraps to "a"; an
            // mPid not in the list is left unchanged.
            if (!TextUtils.isEmpty(mPid)){
                for (int i=0; i<mInterIds.length; i++){
                    if (TextUtils.equals(mPid, mInterIds[i])){
                        if (i == (mInterIds.length -1)){ //最后一个要取第一个
                            mPid = mInterIds[0];
                        } else {
                            mPid = mInterIds[i+1];
                        }
                        break;
                    }
                }
            } else {
                // On the first request the start position is random, e.g. d = 2 picks "c" from
                // three ids.
                Random rand = new Random();
                int d = rand.nextInt(mInterIds.length);
                log("startRequestAd d : " + d);
                mPid = mInterIds[d];
            }

            log("startRequestAd mPid : " + mPid);
            if(TextUtils.isEmpty(mPid)
                    || ctx == null || ((Activity) ctx).isFinishing()){
                return false;
            }

            final FacebookAdsManager instance = FacebookAdsManager.getInstance(ctx);
            // The load runs only inside the init callback; if isInit is false nothing loads, and
            // the method has already returned true.
            instance.setInitBack(new FacebookAdsManager.InitSdkListener() {

                @Override
                public void callBack(boolean isInit) {
                        if (!isInit){
                            return;
                        }
                        log("startRequestAd callBack  loadAd ");
                        // The previous ad is destroyed before the field is replaced, so only one
                        // InterstitialAd is held at a time.
                        if(interstitialAd != null) {
                            interstitialAd.destroy();
                        }
                        interstitialAd = new InterstitialAd(ctx, mPid);
                        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
                        interstitialAd.loadAd(loadAdConfig);

                    }
            });
            return true;
        }

        return false;
    }

    /**
     * 调用渠道广告SDK接口展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show() is called only when the ad is both loaded and not invalidated, the same
                // test isLoaded uses.
                if(interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // interstitialAd is set only inside the init callback, so this relies on a request having
        // reached that point.
        log("interstitialAd.isAdInvalidated  "+interstitialAd.isAdInvalidated());
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void requestTimeOut()
    {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + "------Facebook Interstitial " + msg);
    }

    /**
     * These callbacks do not check isTimeOut or the Activity; every event is forwarded to the base
     * adapter.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            log("onInterstitialDisplayed");
            // Interstitial ad displayed callback
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            log("onAdClicked");
            notifyClickAd();
        }

        // Impressions are only logged; the shown event is reported from onInterstitialDisplayed
        // instead.
        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            log("onLoggingImpression");
        }
    };
}
