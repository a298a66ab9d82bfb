/*
 * Takes an Amazon banner from bid to display. preLoadAd requests a 320x50 bid and stores its price
 * and bid info, counting down the caller's latch on both success and failure; getPrice then
 * reports the stored price. loadAd creates and fetches the banner view on the main activity's UI
 * thread using that stored bid info, showAd centers the view in the root view, and finishAd
 * detaches it. SDK banner events are passed on to the BidAdListener. The calls must come in order:
 * preLoadAd supplies bidInfo for loadAd, and loadAd creates the adView that showAd and finishAd
 * use.
 */
package com.facebook.biddingkitsample.adapters.amazon.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

public class AmazonBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-AmazonBannerAdController";
    private BidAdListener adapterBidAdListener;
    /**
     * Shared by onAdClicked and onAdOpen, and reset by each loadAd, so the listener hears at most
     * one click per load.
     */
    private boolean isClicked = false;
    private Context mContext;
    private ViewGroup rootView;
    private DAUBiddingConfig biddingConfig;
    private DTBAdView adView;
	/**
	 * Both fields are reset at the start of each preLoadAd, so a failed bid leaves bidInfo empty
	 * and the price at 0.
	 */
	private String bidInfo;
	private double ecpm;

    public AmazonBannerAdController(Context ctx, DAUBiddingConfig bidConfig) {
        mContext = ctx;
        biddingConfig = bidConfig;

    }

    /**
     * The single listener given to every DTBAdView that loadAd creates.
     */
    private DTBAdBannerListener listener = new DTBAdBannerListener() {
        @Override
        public void onAdLoaded(View view) {
            Log.d(TAG, " onAdLoaded ");

            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(View view) {
            Log.d(TAG, " onAdFailed ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }

        }

        @Override
        public void onAdClicked(View view) {
            Log.d(TAG, " onAdClicked ");

            if (isClicked) {
                return;
            }

            isClicked = true;

            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }

        }

        @Override
        public void onAdLeftApplication(View view) {
            Log.d(TAG, " onAdLeftApplication ");

        }

        @Override
        public void onAdOpen(View view) {
            Log.d(TAG, " onAdOpen ");
            // Opening the ad also counts as a click, guarded by the same flag so it is not
            // reported twice.
            if (isClicked) {
                return;
            }

            isClicked = true;

            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdClosed(View view) {
            Log.d(TAG, " onAdClosed ");
        }

        @Override
        public void onImpressionFired(View view) {
            // The SDK's impression event is what reports the ad as shown.
            Log.d(TAG, " onImpressionFired ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShow();
            }
        }
    };

    @Override
    public void setRootView(ViewGroup adon_root_view) {
        this.rootView = adon_root_view;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener = bidAdListener;
    }

    @Override
    public void preLoadAd(final CountDownLatch countDownLatch) {
		bidInfo = "";
		ecpm = 0;

        // Takes the second comma-separated value of adIdVals; for "key,slot" the unit id is
        // "slot".
        final String mUnitId = biddingConfig.adIdVals.split(",")[1];
        BkLog.d(TAG,"startAuctionBanner mUnitId "+mUnitId);

        DTBAdRequest loader = new DTBAdRequest();
        // This size matches the 320x50 dp area that showAd lays out.
        DTBAdSize bannerSize = new DTBAdSize(320, 50, mUnitId);
        loader.setSizes(bannerSize);

        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                BkLog.d(TAG,"banner onFailure " + adError.getMessage()+" code "+adError.getCode());
                // The latch is also counted down on failure, so a waiting caller continues, and
                // getPrice then reports 0.
                countDownLatch.countDown();
			}

            /**
             * Handles tasks that are processed when DTBAdRequest.loadAd() is successful.
             *
             * @param dtbAdResponse : On success, returns a DTBAdResponse object containing the ad
             */
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {

                String sumStr = SDKUtilities.getPricePoint(dtbAdResponse);
				bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

                double tempEcpm = AmazonPriceUtils.getPrice(sumStr);
				// The parsed price is scaled by 100; for example, 1.25 from AmazonPriceUtils gives
				// an ecpm of 125.
				ecpm = tempEcpm*100;
                BkLog.d(TAG,"banner onSuccess amznSlots:"+sumStr+" ecpm:"+ecpm);

                // The price and bid info are stored before the countdown, so a thread returning
                // from await sees both values.
                countDownLatch.countDown();

            }

        });
    }

    @Override
    public double getPrice() {

		return ecpm;

    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        // Clears the click guard so a click can be reported for this load.
        isClicked = false;
        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        // The catch only covers looking up and casting the activity and posting the task; errors
        // inside run() happen later on the UI thread and are not caught here.
        try {
            final Context activity = UserAppHelper.getInstance().getMainAct();
            if (activity == null) {
                // When no main activity exists, the method returns without telling the listener
                // that loading failed.
                Log.d(TAG, " loadAd getMainAct == null");
                return;
            }

            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   // Each load creates a new view and replaces the previous reference; the fetch
                   // uses the bid info stored by preLoadAd.
                   adView = new DTBAdView(activity,listener);
                   adView.fetchAd(bidInfo);

                }
            });
        } catch (Exception e) {
            Log.d(TAG, " loadAd " + e.getMessage());
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }

        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");

        final Context activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null) {
            Log.d(TAG, " showAdView getMainAct == null");
            return;
        }

        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no root view set, nothing is shown.
                if (rootView != null) {
                    // Clears whatever the root view held before, such as an earlier banner.
                    rootView.removeAllViews();
                    // Converts 320x50 dp to pixels for this device.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dip2px(mContext, 320),
                            CommonUtil.dip2px(mContext, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    rootView.addView(adView, layoutParams);
                }

            }
        });

    }

    public void sendWinLoss(double SecondPrice) {
	}


    public void sendWinBid() {

    }

    @Override
    public void finishAd() {
        Log.d(TAG, " finishAd");

        final Context activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null) {
            Log.d(TAG, " finishAd getMainAct == null");
            return;
        }
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parent check skips the removal when the view was never attached.
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
        });

    }
}
