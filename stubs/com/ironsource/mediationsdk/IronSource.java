/*
 * Stand-in for the ironSource SDK's demand-only API (com.ironsource.mediationsdk.IronSource), not
 * ironSource's code: it initialises at once; loads answer the listener a moment later on the main
 * thread; a shown interstitial or rewarded video is the full-screen placeholder, put up over the
 * activity the load was given, which reports opened, clicked, rewarded (when the video plays to
 * its end) and closed as the user causes them. Consent, metadata and debug settings change nothing
 * in the stand-in.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;

import standin.ads.StandInAds;

public class IronSource {
    private static final String NETWORK = "ironsource";
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    /** Loaded instances and the activity each was loaded with. */
    private static final Map<String, Activity> readyInterstitials = new HashMap<>();
    private static final Map<String, Activity> readyVideos = new HashMap<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setAdaptersDebug(boolean debug) {
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        StandInAds.later(() -> {
            if (StandInAds.fills(NETWORK)) {
                readyInterstitials.put(instanceId, activity);
                interstitialListener.onInterstitialAdReady(instanceId);
            } else {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1, "no fill"));
            }
        });
    }

    public static void loadISDemandOnlyInterstitialWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyInterstitial(activity, instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.get(instanceId) != null;
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener shown = interstitialListener;
        Activity activity = readyInterstitials.remove(instanceId);
        if (activity == null) {
            shown.onInterstitialAdShowFailed(instanceId, new IronSourceError(2, "no ad loaded"));
            return;
        }
        StandInAds.showFullScreen(activity, "ironSource interstitial", false, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onInterstitialAdOpened(instanceId);
            }

            @Override
            public void onClicked() {
                shown.onInterstitialAdClicked(instanceId);
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onClosed() {
                shown.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        StandInAds.later(() -> {
            if (StandInAds.fills(NETWORK)) {
                readyVideos.put(instanceId, activity);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1, "no fill"));
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideoWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.get(instanceId) != null;
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener shown = rewardedVideoListener;
        Activity activity = readyVideos.remove(instanceId);
        if (activity == null) {
            shown.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(2, "no ad loaded"));
            return;
        }
        StandInAds.showFullScreen(activity, "ironSource rewarded video", true, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onRewardedVideoAdOpened(instanceId);
            }

            @Override
            public void onClicked() {
                shown.onRewardedVideoAdClicked(instanceId);
            }

            @Override
            public void onVideoEnded() {
                shown.onRewardedVideoAdRewarded(instanceId);
            }

            @Override
            public void onClosed() {
                shown.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        banners.put(instanceId, layout);
        StandInAds.later(() -> layout.answerLoad(instanceId));
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) {
            layout.destroy();
        }
    }

    /** The token a bidder hands on; the stand-in loads any markup it is given. */
    public static String getISDemandOnlyBiddingData(Context context) {
        return "standin-ironsource-bidding-data";
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
