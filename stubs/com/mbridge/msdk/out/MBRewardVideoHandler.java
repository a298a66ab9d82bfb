/*
 * Stand-in for the Mintegral SDK's rewarded video (com.mbridge.msdk.out.MBRewardVideoHandler): the
 * video's end is the reward; the rest is in StandInFullScreenHandler.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends StandInFullScreenHandler<RewardVideoListener> {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId, "Mintegral rewarded video", true, (listener, ids) -> {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }, RewardVideoListener::onVideoLoadFail, RewardVideoListener::onShowFail, RewardVideoListener::onAdShow,
                RewardVideoListener::onVideoAdClicked, RewardVideoListener::onVideoComplete,
                RewardVideoListener::onAdClose);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        listen(listener);
    }
}
