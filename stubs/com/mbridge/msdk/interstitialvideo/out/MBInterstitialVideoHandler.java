/*
 * Stand-in for the Mintegral SDK's interstitial video (com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler):
 * a video placeholder; the rest is in StandInFullScreenHandler.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.StandInFullScreenHandler;

public class MBInterstitialVideoHandler extends StandInFullScreenHandler<InterstitialVideoListener> {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        // onAdCloseWithIVReward and onEndcardShow are never called here, unlike Mintegral, which
        // reports them for reward closes and end cards.
        super(context, placementId, unitId, "Mintegral interstitial video", true, (listener, ids) -> {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }, InterstitialVideoListener::onVideoLoadFail, InterstitialVideoListener::onShowFail,
                InterstitialVideoListener::onAdShow, InterstitialVideoListener::onVideoAdClicked,
                InterstitialVideoListener::onVideoComplete, InterstitialVideoListener::onAdClose);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        listen(listener);
    }
}
