/* Stand-in for the Chartboost SDK's rewarded ad; see FullScreenAd. The reward comes when the video ends. */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;

public class Rewarded extends FullScreenAd {
    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback);
    }
}
