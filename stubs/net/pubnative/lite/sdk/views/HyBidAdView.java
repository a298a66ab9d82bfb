/*
 * Stand-in for the HyBid (PubNative) SDK's banner view: load() answers the listener on the main
 * thread a moment later and puts the solid banner placeholder of standin.ads.StandInAds inside
 * (no fill when the run sets standin.nofill.hybid); the impression comes when the banner is shown
 * (at load, unless auto show is off, else at show()), a click when the user taps it. The bid, in
 * thousandths of the price, comes from standin.bid.hybid (none given: 0).
 */
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class HyBidAdView extends FrameLayout {
    private Listener listener;
    private boolean autoShow = true;
    private boolean loaded;
    private int bidPoints;

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }

    public HyBidAdView(Context context) {
        super(context);
    }

    /**
     * zoneId is ignored here, while the real HyBid SDK loads the banner for that zone.
     */
    public void load(String zoneId, Listener adListener) {
        listener = adListener;
        StandInAds.later(() -> {
            if (listener != adListener) {
                return;
            }
            if (!StandInAds.fills("hybid")) {
                adListener.onAdLoadFailed(new Exception("no fill"));
                return;
            }
            double price = StandInAds.bidPrice("hybid");
            bidPoints = Double.isNaN(price) ? 0 : (int) Math.round(price * 1000);
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "HyBid banner"));
            getChildAt(0).setOnClickListener(v -> adListener.onAdClick());
            loaded = true;
            adListener.onAdLoaded();
            if (autoShow) {
                adListener.onAdImpression();
            }
        });
    }

    public void setAutoShowOnLoad(boolean auto) {
        autoShow = auto;
    }

    public void show() {
        if (loaded && listener != null) {
            listener.onAdImpression();
        }
    }

    public Integer getBidPoints() {
        return bidPoints;
    }

    public void destroy() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
