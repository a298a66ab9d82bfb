/*
 * Loads a Facebook banner from a bid and places it in a host view group. loadAd builds the banner
 * view from the bid's placement ID and payload on the UI thread and registers this controller as
 * its listener. The load, error, click and impression callbacks are forwarded to the bidding
 * listener. showAd puts the banner into the root view set by setRootView, and finishAd removes and
 * destroys it. The context must be an Activity, because every view step is posted with
 * runOnUiThread.
 */
package com.facebook.biddingkitsample.adapters.facebook.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.sdk.DAUAdzManager;

public class FacebookBannerAdController extends BaseAdController implements AdListener {
    private static String TAG = "DAU-Bidding-FBBannerController";
    private Context mContext;
    private AdView mFacebookBanner;
    /**
     * Container set by setRootView. showAd and freeAd skip their view changes while it is null.
     */
    private ViewGroup rootView;

    private BidAdListener adapterBidAdListener;


    public FacebookBannerAdController(Context context) {
        this.mContext = context;
    }

    @Override
    public void setRootView(ViewGroup root) {
        this.rootView = root;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        this.adapterBidAdListener = listener;
    }

    @Override
    public void loadAd(final Bid bid) {
        Log.d(TAG, " loadAd");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the AdView constructor throws and no banner was made before, the method
                // returns without loading, and no load callback reaches the listener.
                try {
                    mFacebookBanner = new AdView(mContext, bid.getPlacementId(), bid.getPayload());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mFacebookBanner == null) {
                    return;
                }

                // The bid payload goes both to the AdView constructor and to the load config. This
                // controller receives the load result through AdListener.
                AdView.AdViewLoadConfig loadAdConfig = mFacebookBanner.buildLoadAdConfig()
                        .withAdListener(FacebookBannerAdController.this)
                        .withBid(bid.getPayload())
                        .build();
                mFacebookBanner.loadAd(loadAdConfig);
            }
        });

    }


    /**
     * Shows an ad, provided there is a valid ad to show
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {

                if (rootView != null) {
                    // Views already in the container are removed first, so the banner becomes its
                    // only child, centered at wrap-content size. If showAd runs before the banner
                    // exists, the container is left empty.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams adLayoutParam =
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    adLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (mFacebookBanner != null) {
                        rootView.addView(mFacebookBanner, adLayoutParam);
                    }
                }


            }
        });
    }

    /**
     * Tells the controller to free any resources
     */
    @Override
    public void finishAd() {
        freeAd();
    }

    private void freeAd() {
        Log.d(TAG, " freeAd");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // The banner is detached from the container before it is destroyed. With no
                // banner, nothing is done.
                if (mFacebookBanner != null) {
                    if (rootView != null) {
                        rootView.removeView(mFacebookBanner);
                    }
                    mFacebookBanner.destroy();
                }
            }
        });

    }


    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        Log.e(TAG, "banner failed to load: " + error.getErrorMessage());

        if (adapterBidAdListener != null) {
            // Only the failure itself is reported; the error message goes to the log, not to the
            // listener.
            adapterBidAdListener.onAdLoadFailed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
        Log.d(TAG, "banner Loaded");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        Log.d(TAG, "banner Clicked");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdClick();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        Log.d(TAG, "banner impression logged!");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdShow();
        }

        // Cleared after every logged impression, so createAuctionBidder in FacebookAdapter stops
        // making banner bidders once a banner has been seen.
        DAUAdzManager.getInstance().fbBannerRota = false;
    }
}
