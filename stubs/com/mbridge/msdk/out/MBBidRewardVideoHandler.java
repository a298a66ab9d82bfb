/*
 * Stand-in for the Mintegral SDK's bidding rewarded video (com.mbridge.msdk.out.MBBidRewardVideoHandler):
 * it loads from the token of a stand-in bid and otherwise behaves as the stand-in MBRewardVideoHandler.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler {
    private final MBRewardVideoHandler video;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        video = new MBRewardVideoHandler(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        video.setRewardVideoListener(listener);
    }

    public boolean isBidReady() {
        return video.isReady();
    }

    public void loadFromBid(String bidToken) {
        // The bid token is ignored here; the Mintegral SDK loads the ad that token names.
        video.load();
    }

    public void showFromBid() {
        video.show();
    }
}
