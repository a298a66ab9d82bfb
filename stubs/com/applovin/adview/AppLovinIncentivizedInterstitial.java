/*
 * Stand-in for AppLovin's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial):
 * preload loads through the stand-in ad service; show puts up the full-screen placeholder, and
 * when its video plays to the end the playback end and the verified reward are reported; closed
 * before the end, the playback end is reported as not fully watched.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

import standin.ads.StandInAds;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial("", AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (loadedAd != null) {
            AppLovinAd ad = loadedAd;
            loadedAd = null;
            show(ad, context, rewardListener, playbackListener, displayListener, clickListener);
        }
    }

    /**
     * Every listener is called without a null check, so passing null throws NullPointerException,
     * while AppLovin accepts null listeners.
     */
    public void show(final AppLovinAd ad, Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, final AppLovinAdClickListener clickListener) {
        StandInAds.showFullScreen(context, "AppLovin rewarded video " + ad.getZoneId(), true, new StandInAds.Events() {
            private boolean ended;

            @Override
            public void onShown() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
            }

            @Override
            public void onClicked() {
                clickListener.adClicked(ad);
            }

            @Override
            public void onVideoEnded() {
                ended = true;
                // The percent viewed is fixed at 100 here and at 50 for an early close; AppLovin
                // reports the share actually watched.
                playbackListener.videoPlaybackEnded(ad, 100, true);
                rewardListener.userRewardVerified(ad, Collections.<String, String>emptyMap());
            }

            @Override
            public void onClosed() {
                if (!ended) {
                    playbackListener.videoPlaybackEnded(ad, 50, false);
                }
                displayListener.adHidden(ad);
            }
        });
    }
}
