/*
 * Loads and shows an AdMob rewarded video for the mediation layer, turning library callbacks into
 * the base adapter's notify calls. startRequestAd checks the config and context, then starts a
 * load on the UI thread with a consent-aware request from AdmobManager. The load callback stores
 * the ad, records when it loaded, and attaches the paid-event and full-screen callbacks. isLoaded
 * combines the loaded flag (set on load, cleared when the ad opens) with a one-hour freshness
 * check. startShowAd shows the stored ad and turns an earned reward into rewarded and completed
 * notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.weltaria.common.utils.TypeUtil;

public class AdmobVideoAdapter extends DAUVideoAdapter {
	public final static int ADPLAT_ID = 108;
	private RewardedAd mVideoAd=null;
	private boolean loaded = false;
	private String mPid;
	/**
	 * Seconds since the epoch; left at 0 when a mediated network filled the ad, which switches off
	 * the expiry check.
	 */
	private long mVideoLoadedTime = 0L; // 视频加载成功时间
	/**
	 * Measured in seconds, matching mVideoLoadedTime.
	 */
	private static long ONE_HOUR_TIME = 60 * 60; // 1小时过期
	private RewardItem item;
	/**
	 * Compared with ADMOB_ADAPTER_NAME to tell direct AdMob fills from mediated ones.
	 */
	private String mVideoLoadName = ""; // admob视频广告实际加载的广告对象
	/**
	 * Ensures only the first click per request is reported.
	 */
	private boolean isClick = false;

	public AdmobVideoAdapter(Context context, DAUVideoConfig vPConfig, DAUAdPlatDistribConfig dAdPlatDistribConfig,
							 DAUVideoCoreListener vPCoreListener) {
		super(context, vPConfig, dAdPlatDistribConfig, vPCoreListener);
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if(AdmobManager.getInstance().isUnderAndroid6()){
			return false;
		}
		// Only the first comma-separated id is used as the ad unit.
		String[] admobIds = adPlatConfig.adIdVals.split(",");
		if (admobIds.length < 1) {
			return false;
		}
		// Reset on every request so flags from an earlier ad do not carry into this one.
		loaded = false;
    	isClick = false;
    	mPid = admobIds[0];
		log("pid : " + mPid);
		if(TextUtils.isEmpty(mPid)){
			return false;
		}
		// ctx is cast to Activity here and below, so the adapter expects an Activity context.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("RewardedVideo:初始化Video");
				// Returning true only means the load was started; its result arrives later through
				// mRewardedAdLoadCallback.
				RewardedAd.load(ctx, mPid,getRequest(),mRewardedAdLoadCallback);
			}
		});
		return true;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		log("startShowAd");
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mVideoAd != null) {
					// Does nothing if no ad has loaded yet. An earned reward sends the rewarded
					// notification first, then the completed one.
					mVideoAd.show((Activity) ctx,new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							log("onUserEarnedReward:"+rewardItem.getType()+rewardItem.getAmount());
							notifyVideoRewarded("");
							notifyVideoCompleted();
						}
					});
				}
			}
		});
	}
	/**
	 * Returns false only when a load time was recorded and more than an hour has passed. For
	 * example, loaded at 1000 s and checked at 4700 s gives 3700 > 3600, so the ad is not ready. A
	 * load time of 0 always passes.
	 */
	private boolean isReadyShow() {
		long time = System.currentTimeMillis() / 1000 - mVideoLoadedTime;
		DAULogger.LogE("isLoaded time : "+time);
		if(mVideoLoadedTime != 0 && time > ONE_HOUR_TIME){
			DAULogger.LogE("isLoaded over time  ");
			return false;
		}
		return true;
	}



	@Override
	public boolean isLoaded() {
		return loaded && isReadyShow();
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if(mVideoAd!=null){
			mVideoAd=null;
		}
		if(mRewardedAdLoadCallback!=null){
			mRewardedAdLoadCallback = null;
		}

	};
	

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
	
	private AdRequest getRequest() {
		return AdmobManager.getInstance().getRequest(ctx);
     }

	private void log(final String msg) {
		DAULogger.LogDByDebug(adPlatConfig.platId + "------Admob Video " + msg);
	}

	private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
		@Override
		public void onAdLoaded(RewardedAd ad) {
			log("RewardedVideoLoaded");
			loaded = true;
			mVideoAd = ad;
			if (mVideoAd.getResponseInfo() != null) {
				mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
			}
			log(" Loaded name : " + mVideoLoadName);
			// A direct AdMob fill turns on data reporting and the expiry timer and reports the
			// request. A mediated fill turns both off.
			if(!TextUtils.equals(mVideoLoadName,AdmobManager.ADMOB_ADAPTER_NAME)){
				canReportData = false;
				mVideoLoadedTime = 0;
			}else{
				canReportData = true;
				mVideoLoadedTime = System.currentTimeMillis() / 1000;
				reportRequestAd();
				reportRequest();
			}
			notifyRequestAdSuccess();
			ErrorMsgReportManager.getInstance().reportAdSuccess();
			mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
				@Override
				public void onPaidEvent(AdValue adValue) {
					DAULogger.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
					// Only positive values are reported. mVideoLoadName is passed as the
					// placement, so its last dot-separated part becomes the event's class name.
					if (adValue != null && adValue.getValueMicros() > 0) {
						AdmobManager.getInstance()
								.reportAdmobAppPurchase(adValue, adPlatConfig.platId, adzConfig, mVideoLoadName);
						String virtualPrice = TypeUtil.ObjectToString(adValue.getValueMicros());
						// When a price report is needed, direct AdMob fills call reportPrice with
						// 1, and other fills store the price under slot 4 of ReportManager.
						if (AdmobAdRevenueUtil.needUpRevenue(adValue, mVideoLoadName)) {
							if (TextUtils.equals(mVideoLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
								reportPrice(virtualPrice, 1);
							} else {
								ReportManager.getInstance().putPriceValues(4, virtualPrice);
							}
						}
					}
				}
			});
			
			item = mVideoAd.getRewardItem();
			mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdFailedToShowFullScreenContent(AdError error) {
					// Called when ad fails to show.
					log("onRewardedAdFailedToShow:"+ error.getCode());
					// A failure to show closes the ad first, then reports the error code and
					// message.
					notifyCloseVideoAd();
					notifyShowAdError(error.getCode(),error.getMessage());
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when ad is shown.
					log("onRewardedAdOpened");
					// Clearing loaded once the ad is on screen keeps isLoaded false, so the same
					// ad is not offered again.
					loaded = false;
					notifyVideoStarted();
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when ad is dismissed.
					log("onRewardedAdClosed");
					notifyCloseVideoAd();
				}

				@Override
				public void onAdImpression() {
					// Called when an impression is recorded for an ad.
					log("onAdImpression");
				}

				@Override
				public void onAdClicked() {
					// Called when ad is clicked.
					log("onAdClicked");
					if(!isClick){
						notifyClickAd();
						isClick = true;
					}
				}
			});
		}
		@Override
		public void onAdFailedToLoad(LoadAdError error) {
			// Handle the error.
			loaded = false;
			// Unlike the success path, the request is reported here whatever the fill source.
			reportRequestAd();
			log("RewardedVideoAdFailedToLoad = " + error.getCode());
			notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + error.getCode());
			ErrorMsgReportManager.getInstance().reportErrorMsg(new ErrorMsgReportManager.LoadErrorBean(error.getCode(),error.getMessage()));
		}
	};
}
