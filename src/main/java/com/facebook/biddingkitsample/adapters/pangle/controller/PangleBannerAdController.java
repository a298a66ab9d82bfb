/*
 * Runs one Pangle 320x50 banner through the bidding cycle. preLoadAd fetches the ad and its price
 * and releases the caller's latch, getPrice reports that price, and receiveBidResult tells Pangle
 * whether it won. loadAd, showAd and finishAd then report, attach and tear down the banner view.
 * The loaded ad, its view, the price and the shown flag are fields shared across these calls, so
 * preLoadAd has to run first. The view work is posted to the UI thread, so the context must be an
 * Activity.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-PangleBannerAdController";
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private ViewGroup rootView;
    private PAGBannerAd bannerAd;
    private View bannerRenderView;
    private BidAdListener adapterBidAdListener;
    private double ecpm;
    /**
     * Stops more than one show from being reported per showAd call: showAd clears it and the first
     * onAdShowed sets it.
     */
    private boolean isShow;

    public PangleBannerAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.biddingConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        this.adapterBidAdListener = bidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch cdl) {

        // adIdVals must hold at least two comma-separated parts. Index 1 is the slot id; index 0
        // is the app id read by the adapter.
        String slotID = biddingConfig.adIdVals.split(",")[1];
        // Reset so that a failed load reports a price of 0 instead of the previous one.
        ecpm = 0.0;

        PAGBannerSize bannerSize;
        bannerSize = PAGBannerSize.BANNER_W_320_H_50;

        PAGBannerAd.loadAd(slotID, new PAGBannerRequest(bannerSize), new PAGBannerAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                log(" onError code " + i + " msg " + s);
                cdl.countDown();
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                // Without the extra-info map no price can be read, so the result is treated as not
                // loaded and the price stays 0.
                if (pagBannerAd == null || pagBannerAd.getMediaExtraInfo() == null) {
                    log(" onError ad null ");
                    cdl.countDown();
                    return;
                }

                bannerAd = pagBannerAd;
                bannerRenderView = bannerAd.getBannerView();

                double cpm = TypeUtil.ObjectToDouble(bannerAd.getMediaExtraInfo().get("price"));
                log("pangle auction success price " + cpm);
                // Scales the reported price by 100, for example a price of 1.5 becomes an ecpm of
                // 150.
                ecpm = cpm * 100;
                cdl.countDown();
            }
        });

    }


    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, int winnerDemandId, Map<String, Object> bidderExtras) {
        // With no loaded ad there is nothing to report to Pangle.
        if (bannerAd == null) {
            return;
        }
        if (isWin) {
            // A win is reported with 0.0, while a loss passes on the auction price given by the
            // caller.
            bannerAd.win(0.0);
        } else {
            bannerAd.loss(price, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void loadAd(Bid bid) {
        log(" loadAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdRequest();
                }

                if (bannerAd != null) {
                    // The interaction listener is attached only after the auction, so show and
                    // click events go to whatever bid listener is set at this point.
                    bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if (isShow) {
                                return;
                            }
                            isShow = true;

                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log(" onAdClicked ");
                            if (adapterBidAdListener != null) {
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {


                        }
                    });

                    // onAdLoaded is reported only after the interaction listener is in place.
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }

                } else {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });

    }

    @Override
    public void finishAd() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Teardown runs only if a banner view was obtained. The view is detached from the
                // root before the ad is destroyed.
                if (bannerRenderView != null) {
                    if (rootView != null) {
                        rootView.removeView(bannerRenderView);
                    }
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        // Cleared before posting, so the first onAdShowed after this call is reported once.
        isShow = false;
        log(" showAdView ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showAdView rootView：" + rootView + " bannerRenderView:" + bannerRenderView);
                if (rootView != null && bannerRenderView != null) {
                    // Clears the container so only this banner is shown. The banner is centered,
                    // wrap-content wide and 50dp tall.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(mContext, 50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(bannerRenderView, params);
                }
            }
        });
    }

    private void log(String message) {
        String channelName = biddingConfig.platformId
                + "------Pangle Banner ";
        DAULogger.LogDByDebug( channelName + "-" + message);
    }
}
