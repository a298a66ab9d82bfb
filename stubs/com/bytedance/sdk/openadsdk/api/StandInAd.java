/*
 * Part of the Pangle stand-in (no counterpart in the SDK): what its banner, interstitial and
 * rewarded ads share. A load answers a moment later on the main thread: an error before PAGSdk.init
 * or when the run sets standin.nofill.pangle, else the ad. The price is the run's or test's setting
 * standin.bid.pangle; without it the ad carries no price. Win and loss notices go nowhere: the
 * stand-in network keeps no auction record.
 */
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import standin.ads.StandInAds;

public abstract class StandInAd {
    /** What a load listener hears when no ad comes. */
    protected interface LoadError {
        void onError(int code, String message);
    }

    protected static <A> void load(Supplier<A> make, Consumer<A> loaded, LoadError failed) {
        StandInAds.later(() -> {
            if (PAGSdk.context() == null) {
                failed.onError(-1, "sdk not initialised");
            } else if (StandInAds.fills("pangle")) {
                loaded.accept(make.get());
            } else {
                failed.onError(-2, "no fill");
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        double price = StandInAds.bidPrice("pangle");
        return Double.isNaN(price) ? null : Collections.singletonMap("price", price);
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winner) {
    }
}
