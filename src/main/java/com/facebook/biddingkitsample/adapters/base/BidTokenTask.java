/*
 * Runs both token lookups in one background pass and hands the pair to the callback on completion.
 * Each lookup is guarded on its own, so one network's failure still lets the other token through.
 */
package com.facebook.biddingkitsample.adapters.base;

import android.content.Context;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;

/**
 * Fetches the AppLovin and Facebook bidder tokens in the background; execute(applovin, facebook)
 * says which to fetch. The callback gets them on the main thread (null for one not fetched or not
 * available).
 */
public class BidTokenTask extends AsyncTask<Boolean, Void, String[]> {
    private final Context mContext;
    private final BidTokenCallback mCallback;

    public BidTokenTask(Context context, BidTokenCallback callback) {
        // Holds the application context, so a finished task does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    @Override
    protected String[] doInBackground(Boolean... which) {
        String applovin = null;
        String facebook = null;
        try {
            // The length checks let execute be called with fewer flags; a missing flag means that
            // token is skipped.
            if (which.length > 0 && which[0]) {
                applovin = AppLovinSdk.getInstance(mContext).getAdService().getBidToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (which.length > 1 && which[1]) {
                facebook = BidderTokenProvider.getBidderToken(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Index 0 is AppLovin and index 1 is Facebook, and onPostExecute relies on this order.
        return new String[]{applovin, facebook};
    }

    @Override
    protected void onPostExecute(String[] tokens) {
        mCallback.onBidTokenReady(tokens[0], tokens[1]);
    }
}
