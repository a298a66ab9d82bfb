/*
 * Stand-in for the Mintegral SDK's interstitial (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler):
 * a placeholder without a video; the rest is in StandInFullScreenHandler.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.StandInFullScreenHandler;

public class MBNewInterstitialHandler extends StandInFullScreenHandler<NewInterstitialListener> {
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        // onVideoComplete does nothing here, and onAdCloseWithNIReward and onEndcardShow are never
        // called, unlike Mintegral, which reports them for video, reward and end-card ads.
        super(context, placementId, unitId, "Mintegral interstitial", false, (listener, ids) -> {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }, NewInterstitialListener::onResourceLoadFail, NewInterstitialListener::onShowFail,
                NewInterstitialListener::onAdShow, NewInterstitialListener::onAdClicked, (listener, ids) -> {
                }, NewInterstitialListener::onAdClose);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        listen(listener);
    }
}
