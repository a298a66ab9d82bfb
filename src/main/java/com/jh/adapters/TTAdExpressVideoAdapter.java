/*
 * Loads and shows a rewarded video through the PAG SDK for one configured platform slot.
 * startRequestAd reads an app id and a placement id from adIdVals and asks the shared
 * TTInitManager to initialise the SDK. Once initialisation succeeds, it starts a load whose result
 * arrives at loadListener. loadListener stores the ad in mTTRewardVideoAd and sets isloaded, which
 * isLoaded reports and startShowAd checks, and onFinishClearCache clears that flag. startShowAd
 * attaches interactionListener, which forwards show, click, close and reward events to the base
 * class notify methods, and ctx must be an Activity because it is cast throughout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class TTAdExpressVideoAdapter extends DAUVideoAdapter {
	private String TAG = "681------TTAd Express Video ";
	public static final int ADPLAT_ID = 681;
	private PAGRewardedAd mTTRewardVideoAd;
	private boolean isloaded = false;
	private long mTime;
	private boolean isRewardVerify = false;
	
	public TTAdExpressVideoAdapter(Context context, DAUVideoConfig adsConfig,
			DAUAdPlatDistribConfig adPlatConfig,
			DAUVideoCoreListener vodeoListener) {
		super(context, adsConfig, adPlatConfig, vodeoListener);
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始 adPlatConfig.platId : "+ adPlatConfig.platId);
		
		// Cleared first so isLoaded reports false while a new request is in flight, even if an
		// earlier ad was ready.
		isloaded = false;
		
		String sdkId = adPlatConfig.adIdVals;
		// Expects "appid,pid"; split drops trailing empty parts, so "A," yields one element and
		// returns false, while ",B" passes this check but fails the emptiness test below.
		String[] ids = sdkId.split(",");
		if(ids.length < 2) {
			return false;
		}
		
		String appid = ids[0];
		final String pid = ids[1];
		
		log("appid : "+ appid);
		log("pid : "+ pid);
		
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// The method returns true as soon as initialisation is requested; the load starts only
		// after init succeeds, and its outcome comes later through loadListener.
		TTInitManager.getInstance().initSDK(ctx, appid, 
				new AppBaseInitManager.OnInitListener() {
			
			@Override
			public void onInitSucceed(Object object) {
				PAGRewardedAd.loadAd(pid, new PAGRewardedRequest(), loadListener);
			}
			
			@Override
			public void onInitFail(Object object) {
				
			}
		});
		
		return true;
	}
	
	PAGRewardedAdLoadListener loadListener = new PAGRewardedAdLoadListener() {
		
		@Override
		public void onError(int paramInt, String paramString) {
			// Results arriving after the Activity is gone or finishing are dropped without
			// notifying the base class.
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			
			String msg = "paramInt : "+ paramInt + " paramString : "+ paramString;
			log(" 请求失败 msg : "+ msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onAdLoaded(PAGRewardedAd mTTRewardVideoAd) {
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;

			log(" ==onAdLoaded==  ");
			
			// The parameter shadows the field, hence the qualified this; the field is assigned
			// before the null check, so a null result replaces any earlier ad.
			TTAdExpressVideoAdapter.this.mTTRewardVideoAd = mTTRewardVideoAd;
			if (TTAdExpressVideoAdapter.this.mTTRewardVideoAd == null) {
				log(" mTTRewardVideoAd is null request failed");
				notifyRequestAdFail(" request failed");
			} else {
				isloaded = true;
				notifyRequestAdSuccess();
			}
		}
		
	};

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing())
			return;
		
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Checked inside the runnable, so the state at the moment the UI thread runs it
				// decides; with nothing loaded, show is skipped without any notification.
				if (mTTRewardVideoAd != null && isloaded) {
					// The listener is attached just before show so the events of this showing
					// reach interactionListener.
					mTTRewardVideoAd.setAdInteractionListener(interactionListener);
					mTTRewardVideoAd.show((Activity)ctx);
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return 	isloaded;
	}

	@Override
	public void requestTimeOut() {
		
	}

	@Override
	public void onFinishClearCache() {
		isloaded= false;
	}

	PAGRewardedAdInteractionListener interactionListener = new PAGRewardedAdInteractionListener() {
		
		@Override
		public void onAdShowed() {
			log(" onAdShowed 展示广告");
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			notifyVideoStarted();
		}
		
		@Override
		public void onAdClicked() {
			log(" onAdClicked 点击广告");
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			notifyClickAd();
		}
		
		@Override
		public void onAdDismissed() {
			// Unlike show and click, dismiss and reward events are forwarded even when the
			// Activity is finishing.
			log(" onAdDismissed 关闭广告");
			notifyCloseVideoAd();
		}

		@Override
		public void onUserEarnedReward(PAGRewardItem rewardItem) {
			log(" onUserEarnedReward 视频奖励");
			// A reward is reported as completion first, then as a reward with an empty string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
			log(" onUserEarnedRewardFail 视频播放错误");
			notifyShowAdError(errorCode, errorMsg);
		}
		
	};
	
	/**
	 * 日志打印
	 */
	private void log(String msg) {
		// Rebuilt from platId on every call, so with platId 681 each message starts with
		// "681------TTAd Express Video ".
		TAG = adPlatConfig.platId + "------TTAd Express Video ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
