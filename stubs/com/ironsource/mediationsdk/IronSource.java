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
import java.util.function.Consumer;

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

    /**
     * Empty here, so loads work whether or not this was called, unlike ironSource's, which
     * initialises the SDK with the app key.
     */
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
        load(readyInterstitials, activity, instanceId, () -> interstitialListener.onInterstitialAdReady(instanceId),
                error -> interstitialListener.onInterstitialAdLoadFailed(instanceId, error));
    }

    public static void loadISDemandOnlyInterstitialWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyInterstitial(activity, instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.get(instanceId) != null;
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener shown = interstitialListener;
        show(readyInterstitials.remove(instanceId), "ironSource interstitial", false,
                error -> shown.onInterstitialAdShowFailed(instanceId, error),
                StandInAds.events(() -> shown.onInterstitialAdOpened(instanceId),
                        () -> shown.onInterstitialAdClicked(instanceId), () -> {
                        }, () -> shown.onInterstitialAdClosed(instanceId)));
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        load(readyVideos, activity, instanceId, () -> rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId),
                error -> rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error));
    }

    public static void loadISDemandOnlyRewardedVideoWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.get(instanceId) != null;
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener shown = rewardedVideoListener;
        show(readyVideos.remove(instanceId), "ironSource rewarded video", true,
                error -> shown.onRewardedVideoAdShowFailed(instanceId, error),
                StandInAds.events(() -> shown.onRewardedVideoAdOpened(instanceId),
                        () -> shown.onRewardedVideoAdClicked(instanceId),
                        () -> shown.onRewardedVideoAdRewarded(instanceId),
                        () -> shown.onRewardedVideoAdClosed(instanceId)));
    }

    /** Answers a load a moment later: the ad is kept ready with its activity, or the load fails with no fill. */
    private static void load(Map<String, Activity> ready, Activity activity, String instanceId, Runnable loaded,
            Consumer<IronSourceError> failed) {
        StandInAds.later(() -> {
            if (StandInAds.fills(NETWORK)) {
                ready.put(instanceId, activity);
                loaded.run();
            } else {
                failed.accept(new IronSourceError(1, "no fill"));
            }
        });
    }

    /** Puts up the placeholder over the activity the ad was loaded with; with none loaded, the show fails. */
    private static void show(Activity activity, String label, boolean rewarded, Consumer<IronSourceError> failed,
            StandInAds.Events events) {
        if (activity == null) {
            failed.accept(new IronSourceError(2, "no ad loaded"));
            return;
        }
        StandInAds.showFullScreen(activity, label, rewarded, events);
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
        // This is a fixed string, whereas ironSource builds a fresh token that describes the
        // device and session for the bid request.
        return "standin-ironsource-bidding-data";
    }

    /**
     * This and onPause are empty here, unlike ironSource's, which pass the activity's lifecycle on
     * to the SDK.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
