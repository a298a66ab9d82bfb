/*
 * Stand-in for Audience Network's bidder token provider: a token only when the run sets a bid for
 * the network (standin.bid.facebook).
 */
package com.facebook.ads;

import android.content.Context;

import standin.ads.StandInAds;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return Double.isNaN(StandInAds.bidPrice("facebook")) ? null : "facebook-token-" + context.getPackageName();
    }
}
