/*
 * Base for one network's ad controller: the load, show and finish steps are specific to each
 * network. The preload hooks default to no price, so a token bidder needs no overrides.
 */
package com.facebook.biddingkitsample.adapters.base;

import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Loads and shows one bidding network's ad. Networks that bid before loading (preload bidders)
 * override preLoadAd, getPrice and receiveBidResult; the others bid through a token.
 */
public abstract class BaseAdController {
    public abstract void setAdListener(BidAdListener listener);

    public abstract void setRootView(ViewGroup rootView);

    public abstract void loadAd(Bid bid);

    public abstract void showAd();

    public abstract void finishAd();

    /** Loads the ad to learn its price; counts the latch down when the price is known. */
    public void preLoadAd(CountDownLatch latch) {
        // Counts down at once, so a caller waiting on the latch is never held up by a controller
        // that does no preloading.
        latch.countDown();
    }

    /** The preloaded ad's price in CPM cents, 0 when none. */
    public double getPrice() {
        return 0;
    }

    public void receiveBidResult(boolean win, double price, int reason, Map<String, Object> ext) {
    }
}
