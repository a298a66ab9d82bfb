/*
 * Part of the Google Mobile Ads stand-in (no counterpart in the SDK): what its interstitial,
 * rewarded and rewarded interstitial ads share. Loads fill unless the run sets
 * standin.nofill.admob; a shown ad puts up the full-screen placeholder and reports showed,
 * impression, paid value (standin.revenue.admob, precise), clicks, the reward when its video plays
 * to the end, and dismissed, as the user causes them.
 */
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

import standin.ads.StandInAds;

public abstract class StandInFullScreenAd {
    private static final String NETWORK = "admob";
    private static final int NO_FILL = 3;
    private final String adUnitId;
    private final String label;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected StandInFullScreenAd(String adUnitId, String label) {
        this.adUnitId = adUnitId;
        this.label = label;
    }

    protected static boolean fills() {
        return StandInAds.fills(NETWORK);
    }

    protected static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }

    /** The value one impression earns, as the run sets it. */
    static AdValue paidValue() {
        return new AdValue(AdValue.PrecisionType.PRECISE, Math.round(StandInAds.revenue(NETWORK) * 1_000_000));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The reward is always type "reward", amount 1, here; the SDK gives the reward set for the ad
     * unit.
     */
    public RewardItem getRewardItem() {
        return new RewardItem("reward", 1);
    }

    /** Shows the ad once; rewardListener is null for an interstitial. */
    protected void showAd(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        StandInAds.showFullScreen(activity, label + " " + adUnitId, rewardListener != null, new StandInAds.Events() {
            @Override
            public void onShown() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (paidListener != null) {
                    paidListener.onPaidEvent(paidValue());
                }
            }

            @Override
            public void onClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onVideoEnded() {
                rewardListener.onUserEarnedReward(getRewardItem());
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
