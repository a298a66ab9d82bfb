/*
 * Stand-in for the Yandex rewarded ad (com.yandex.mobile.ads.rewarded.RewardedAd); not the maker's
 * code. A load answers a moment later (fill from standin.nofill.yandex); show() puts up the
 * StandInAds video placeholder, which rewards when the video ends and reports shown, clicked and
 * dismissed as the user causes them.
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import standin.ads.StandInAds;

public class RewardedAd {
    private final Context context;
    private String adUnitId;
    private RewardedAdEventListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fills("yandex")) {
                loaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new AdRequestError("No fill"));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final RewardedAdEventListener shown = listener;
        StandInAds.showFullScreen(context, "Yandex rewarded " + adUnitId, true, new StandInAds.Events() {
            @Override
            public void onShown() {
                shown.onAdShown();
                shown.onImpression(new ImpressionData());
            }

            @Override
            public void onClicked() {
                shown.onAdClicked();
            }

            @Override
            public void onVideoEnded() {
                shown.onRewarded(new Reward());
            }

            @Override
            public void onClosed() {
                shown.onAdDismissed();
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
