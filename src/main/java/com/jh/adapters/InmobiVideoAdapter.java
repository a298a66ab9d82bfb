/*
 * Requests and shows an InMobi interstitial as a video ad and reports each stage through the base
 * class's notify methods. startRequestAd reads the app and placement ids and asks
 * InmobiInitManager to start the SDK. Once that succeeds, it builds and loads the interstitial on
 * the UI thread. adListener turns SDK events into load, show, click, close and reward
 * notifications. It also keeps isShow, which stops startShowAd from showing again while an ad is
 * on screen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

import java.util.Map;

public class InmobiVideoAdapter extends DAUVideoAdapter {
	// 广告id
	private Long mPid;
	// 广告商
	public static final int ADPLAT_ID = 106;
	private InMobiInterstitial mVideoAd = null;
	/**
	 * Set in onAdDisplayed and cleared on dismissal, on leaving the app, and at the start of each
	 * request.
	 */
	private boolean isShow = false;

	public InmobiVideoAdapter(Context ctx, DAUVideoConfig config,
			DAUAdPlatDistribConfig adPlatConfig,
			com.jh.listenser.DAUVideoCoreListener videoCoreListener) {
		super(ctx, config, adPlatConfig, videoCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		isShow = false;
		log("广告开始");
		// 传递给渠道的key
		String[] params = adPlatConfig.adIdVals.split(",");
		// Fewer than two values ends the request at once with false.
		if (params.length < 2) {
			return false;
		}
		String app = params[0];
		// A second value that is not numeric makes parseLong throw NumberFormatException out of
		// this method.
		mPid = Long.parseLong(params[1]);
		log("pid : " + mPid);
		// Returns true as soon as init is asked for; the load result arrives later through
		// adListener, and onInitFail sends no notification.
		InmobiInitManager.getInstance().initSDK(ctx, app,
				new AppBaseInitManager.OnInitListener() {
					@Override
					public void onInitSucceed(Object value) {
						log("start request");
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								mVideoAd = new InMobiInterstitial(ctx, mPid,
										adListener);
								mVideoAd.load();
							}
						});
					}

					@Override
					public void onInitFail(Object value) {

					}
				});
		return true;
	}

	public void onPause() {

	}

	public void onResume() {

	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		if (isShow) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			public void run() {
				// Readiness is checked when the UI thread runs this, not when startShowAd is
				// called.
				if (isLoaded()) {
					mVideoAd.show();
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		if (mVideoAd != null && mVideoAd.isReady()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (adListener != null) {
			adListener = null;
		}
		if (mVideoAd != null) {
			mVideoAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		super.finish();
	}

	/**
	 * Created by a field initializer, so it exists before startRequestAd passes it to the
	 * interstitial; onFinishClearCache sets it to null.
	 */
	private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
		@Override
		public void onAdDismissed(InMobiInterstitial ad) {
			isShow = false;
			log("onAdDismissed");
			notifyCloseVideoAd();
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
			// Load results that arrive after the base class timed out, or while the activity is
			// finishing, are dropped.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onAdLoadSucceeded");
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
			isShow = true;
			log("onAdDisplayed");
			notifyVideoStarted();
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial ad) {
			log("onAdDisplayFailed");
			// A display failure is reported through the request-failure path.
			notifyRequestAdFail("onAdDisplayFailed");
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial ad,
				InMobiAdRequestStatus status) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onAdLoadFailed");
			notifyRequestAdFail(status.getMessage());
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial ad) {

			log("onAdWillDisplay");
		}

		@Override
		public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map) {
			log("onAdClickeds");
			notifyClickAd();
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial ad) {
			isShow = false;
			log("onUserLeftApplication");
		}

		@Override
		public void onRewardsUnlocked(InMobiInterstitial ad,
				Map<Object, Object> map) {
			log("onRewardsUnlocked");
			// Unlocking rewards reports the video as completed and then rewarded, with an empty
			// string as the reward value.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}
	};

	private void log(String msg) {
		String tag = this.adPlatConfig.platId
				+ "------Inmobi Video ";
		DAULogger.LogDByDebug(tag + msg);
	}

}
