/*
 * Stand-in for the Mintegral SDK's bidding interstitial (com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler):
 * it loads from the token of a stand-in bid and otherwise behaves as the stand-in
 * MBNewInterstitialHandler.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler {
    private final MBNewInterstitialHandler interstitial;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        interstitial = new MBNewInterstitialHandler(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        interstitial.setInterstitialVideoListener(listener);
    }

    public boolean isBidReady() {
        return interstitial.isReady();
    }

    public void loadFromBid(String bidToken) {
        interstitial.load();
    }

    public void showFromBid() {
        interstitial.show();
    }
}
