/*
 * Runs a HyBid banner through a two-step bidding flow. preLoadAd creates and loads the banner view
 * without showing it, turns its bid points into the price that getPrice reports, and releases the
 * caller's latch whether loading succeeds or fails. loadAd then only confirms that a preloaded
 * view exists, showAd places that view in the root view set by setRootView, and finishAd removes
 * and destroys it. preLoadAd, loadAd, showAd and finishAd each post their view work to the UI
 * thread, so the context must be an Activity.
 */
package com.facebook.biddingkitsample.adapters.hybid.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.views.HyBidAdView;

public class HybidBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-HybidBannerAdController";
    private HyBidAdView mBannerView;
    /**
     * Price from the latest preload; it stays 0 until a load returns positive bid points.
     */
    private double ecpm;
    private Context mContext;
    private DAUBiddingConfig biddingConfig;
    private BidAdListener adapterBidAdListener;
    private ViewGroup rootView;

    public HybidBannerAdController(Context context, DAUBiddingConfig biddingConfig) {
        mContext = context;
        this.biddingConfig = biddingConfig;
    }

    @Override
    public void setRootView(ViewGroup root) {
        rootView = root;
    }

    @Override
    public void setAdListener(BidAdListener adListener) {
        adapterBidAdListener = adListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // The zone is the second comma-separated value of adIdVals; with fewer than two values
        // this throws ArrayIndexOutOfBoundsException before anything is posted, and the latch is
        // never counted down.
        final String zoneid = biddingConfig.adIdVals.split(",")[1];
        // Reset before loading, so a failed or zero-point load reports 0 rather than an earlier
        // price.
        ecpm = 0;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 创建一个新的 HyBid 广告视图实例
                mBannerView = new HyBidAdView(mContext);
                // With auto-show off, loading does not display the banner; it appears only when
                // showAd calls show.
                mBannerView.setAutoShowOnLoad(false);
                // 加载广告
                mBannerView.load(zoneid, new HyBidAdView.Listener() {
                    @Override
                    public void onAdLoaded() {
                        Integer point = mBannerView.getBidPoints();
                        Log.d(TAG, " onAdLoaded point " + point);
                        // Zero points leave ecpm at 0. Example: 1500 points gives a price of 1.5
                        // and an ecpm of 150.
                        if (point > 0) {
                            double price = point / 1000.0;
                            Log.d(TAG, "hybid auction success price " + price);
                            ecpm = price * 100;
                        }
                        // ecpm is written before countDown, so a caller returning from await sees
                        // the new value.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdLoadFailed(Throwable error) {
                        Log.d(TAG, " onAdLoadFailed " + error.getMessage());
                        // A failed load still counts down so the waiting caller is released, and
                        // the price stays 0.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(TAG, " onAdShow ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, " onAdClicked ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClick();
                        }
                    }
                });
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(final Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success needs only a view from preLoadAd that finishAd has not yet destroyed.
                if (mBannerView != null) {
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
    public void showAd() {
            Log.d(TAG, " showAdView ");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if no root has been set or the view has already been destroyed.
                    if (rootView != null && mBannerView != null) {
                        // The container is cleared first so the banner is its only child.
                        rootView.removeAllViews();
                        // 显示广告
                        mBannerView.show();
                        // Full width and 50 dp tall, converted to pixels; the centering rule takes
                        // effect only when the root is a RelativeLayout.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserAppHelper.curApp(), 50));
                        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        rootView.addView(mBannerView, adParams);
                    }
                }
            });
        }

        @Override
        public void finishAd () {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBannerView != null) {
                        if (rootView != null) {
                            rootView.removeView(mBannerView);
                        }
                        // 释放广告视图
                        mBannerView.destroy();
                        // Cleared so a later loadAd reports failure and showAd does nothing until
                        // preLoadAd runs again.
                        mBannerView = null;
                    }
                }
            });

        }
    }
