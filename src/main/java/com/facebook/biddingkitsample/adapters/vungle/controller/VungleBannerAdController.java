/*
 * Shows a Vungle banner won through bidding inside a host view group. loadAd takes the placement
 * id from the bid config and the markup from a remote bid, then asks the SDK on the UI thread
 * whether that banner can play and reports loaded or failed. showAd builds the banner from the
 * same id and markup and adds it to the root view, and finishAd removes and destroys it. The
 * context must be an Activity, because each step is posted through runOnUiThread.
 */
package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleBannerAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-VungleBannerAdController";
    private DAUBiddingConfig bidConfig;
    private BidAdListener adapterBidAdListener;
    private VungleBanner vungleBanner;
    private String mUnitid;
    /**
     * Host container set through setRootView. While it is null, showAd adds nothing and finishAd
     * only destroys the banner.
     */
    private ViewGroup rootView;
    private Context mContext;
    /**
     * Payload kept from the last loadAd for showAd to use; null when that bid was not a RemoteBid.
     */
    private String adMarkup;

    public VungleBannerAdController(Context ctx, DAUBiddingConfig bidConfig) {
        this.mContext = ctx;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(BidAdListener adapterBid) {
        this.adapterBidAdListener = adapterBid;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        // The request is reported at once, before the availability check, which runs later on the
        // UI thread.
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        String[] ids = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        // The placement id is the second comma-separated value of adIdVals, so the config must
        // have at least two parts.
        mUnitid = ids[1];
        // Reset on every load so that markup from an earlier remote bid is not reused for a later
        // bid that is not remote.
        adMarkup = null;
        if (bid instanceof RemoteBid) {
            RemoteBid remoteBid = (RemoteBid) bid;
            adMarkup = remoteBid.getPayload();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The check uses the banner size, and its result alone decides between onAdLoaded
                // and onAdLoadFailed.
                if (Banners.canPlayAd(mUnitid, adMarkup, AdConfig.AdSize.BANNER)) {
                    Log.d(TAG, " onAdLoad ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                } else {
                    Log.d(TAG, " onAdFail ");
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (rootView != null) {
                    // Earlier child views are cleared so that the banner becomes the only content
                    // of the container.
                    rootView.removeAllViews();

                    // The width wraps the banner, and the height is fixed at 56 dp converted to
                    // pixels for the current app.
                    RelativeLayout.LayoutParams adParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    CommonUtil.dip2px(UserApp.curApp(), 56));
                    // -1 is RelativeLayout.TRUE, so this centers the banner in its parent.
                    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    BannerAdConfig adConfig = new BannerAdConfig();
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);

                    // onAdViewed, not onAdStart, reports the impression to the listener. Errors
                    // during play are only logged and never reach the listener.
                    vungleBanner = Banners.getBanner(mUnitid,adMarkup, adConfig, new PlayAdCallback() {
                        @Override
                        public void creativeId(String s) {

                        }

                        @Override
                        public void onAdStart(String s) {
                            Log.d(TAG, "onAdStart");
                        }

                        @Override
                        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

                        }

                        @Override
                        public void onAdEnd(String id) {

                        }

                        @Override
                        public void onAdClick(String id) {
                            Log.d(TAG, "onAdClick");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdRewarded(String id) {

                        }

                        @Override
                        public void onAdLeftApplication(String id) {

                        }

                        @Override
                        public void onError(String id, VungleException exception) {
                            Log.d(TAG, "onError " + exception.getLocalizedMessage());
                        }

                        @Override
                        public void onAdViewed(String id) {
                            Log.d(TAG, "onAdViewed");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdShow();
                            }
                        }
                    });

                    // The banner is added only when the SDK returned one, so a null result leaves
                    // the container empty.
                    if (vungleBanner != null) {
                        vungleBanner.setLayoutParams(adParams);
                        rootView.addView(vungleBanner);
                    }
                }
            }
        });

    }

    @Override
    public void finishAd() {
        Log.d(TAG, " freeAd");
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Removing, destroying and then nulling the banner makes a second finishAd call do
                // nothing.
                if (vungleBanner != null) {
                    if (rootView != null) {
                        rootView.removeView(vungleBanner);
                    }
                    vungleBanner.destroyAd();
                    vungleBanner = null;
                }
            }
        });
    }

}
