/*
 * Stand-in for the HyBid (PubNative) SDK's rewarded ad: load() answers the listener on the main
 * thread a moment later (no fill when the run sets standin.nofill.hybid); show() puts up the
 * rewarded placeholder of standin.ads.StandInAds and reports opened, click, reward (the video
 * played to its end) and closed as the user causes them. The bid, in thousandths of the price,
 * comes from standin.bid.hybid (none given: 0).
 */
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;

import standin.ads.StandInAds;

public class HyBidRewardedAd {
    private final Context context;
    private final Listener listener;
    private boolean ready;
    private int bidPoints;

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClosed();

        void onRewardedClick();

        void onReward();
    }

    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (!StandInAds.fills("hybid")) {
                listener.onRewardedLoadFailed(new Exception("no fill"));
                return;
            }
            double price = StandInAds.bidPrice("hybid");
            bidPoints = Double.isNaN(price) ? 0 : (int) Math.round(price * 1000);
            ready = true;
            listener.onRewardedLoaded();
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
        StandInAds.showFullScreen(context, "HyBid rewarded video", true, new StandInAds.Events() {
            @Override
            public void onShown() {
                listener.onRewardedOpened();
            }

            @Override
            public void onClicked() {
                listener.onRewardedClick();
            }

            @Override
            public void onVideoEnded() {
                listener.onReward();
            }

            @Override
            public void onClosed() {
                listener.onRewardedClosed();
            }
        });
    }
}
