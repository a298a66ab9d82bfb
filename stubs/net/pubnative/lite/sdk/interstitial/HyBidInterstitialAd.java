/*
 * Stand-in for the HyBid (PubNative) SDK's interstitial: load() answers the listener on the main
 * thread a moment later (no fill when the run sets standin.nofill.hybid); show() puts up the
 * full-screen placeholder of standin.ads.StandInAds and reports impression, click and dismissal as
 * the user causes them. The bid, in thousandths of the price, comes from standin.bid.hybid (none
 * given: 0).
 */
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;

import standin.ads.StandInAds;

public class HyBidInterstitialAd {
    private final Context context;
    private final Listener listener;
    private boolean ready;
    private boolean destroyed;
    private int bidPoints;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (!StandInAds.fills("hybid")) {
                listener.onInterstitialLoadFailed(new Exception("no fill"));
                return;
            }
            double price = StandInAds.bidPrice("hybid");
            bidPoints = Double.isNaN(price) ? 0 : (int) Math.round(price * 1000);
            ready = true;
            listener.onInterstitialLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Integer getBidPoints() {
        return bidPoints;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandInAds.showFullScreen(context, "HyBid interstitial", false, new StandInAds.Events() {
            @Override
            public void onShown() {
                listener.onInterstitialImpression();
            }

            @Override
            public void onClicked() {
                listener.onInterstitialClick();
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onClosed() {
                listener.onInterstitialDismissed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
