/*
 * Stand-in for the HyBid (PubNative) SDK's rewarded ad: it reports opened, click, reward (the video
 * played to its end) and closed. The rest is in StandInFullScreenAd.
 */
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;

import net.pubnative.lite.sdk.StandInFullScreenAd;

public class HyBidRewardedAd extends StandInFullScreenAd {
    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClosed();

        void onRewardedClick();

        void onReward();
    }

    /**
     * zoneId is ignored here, while the real HyBid SDK requests the rewarded ad for that zone.
     */
    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        super(context, "HyBid rewarded video", true, () -> listener.onRewardedLoaded(),
                error -> listener.onRewardedLoadFailed(error), () -> listener.onRewardedOpened(),
                () -> listener.onRewardedClick(), () -> listener.onReward(), () -> listener.onRewardedClosed());
    }
}
