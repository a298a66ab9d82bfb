/*
 * Loads and shows a rewarded video through the PAG SDK and serves several platform ids.
 * startRequestAd splits adIdVals into an app id and a placement id, initialises the SDK through
 * the shared TTInitManager, and loads an ad once initialisation succeeds. loadListener keeps the
 * result in mTTRewardVideoAd and sets isloaded, which isLoaded returns and startShowAd requires.
 * onFinishClearCache clears the flag. interactionListener, attached at show time, turns SDK
 * callbacks into the base class video start, click, close, completion, reward and error
 * notifications.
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

public class TTAdVideoAdapter extends DAUVideoAdapter {
	private String TAG = "635------TTAd Video ";
	public static final int ADPLAT_ID = 635;
	/**
	 * Several ids map to this adapter, so log output carries whichever platId is configured, e.g.
	 * "668------TTAd Video ".
	 */
	public static final int ADPLAT_ID2 = 668;
	public static final int ADPLAT_ID3 = 669;
	
	/**
	 * C2S平台id
	 */
	public static final int ADPLAT_C2S_ID = 818;

	private PAGRewardedAd mTTRewardVideoAd;
	private boolean isloaded = false;

	public TTAdVideoAdapter(Context context, DAUVideoConfig adsConfig,
			DAUAdPlatDistribConfig adPlatConfig,
			DAUVideoCoreListener vodeoListener) {
		super(context, adsConfig, adPlatConfig, vodeoListener);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean startRequestAd() {
		log("广告开始 adPlatConfig.platId : "+ adPlatConfig.platId);
		
		// Reset before parsing so a request that fails validation still leaves isLoaded false.
		isloaded = false;
		
		String sdkId = adPlatConfig.adIdVals;
		// For "appid,pid" this gives two elements; "appid" alone or "appid," gives one and the
		// request is refused.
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

		// The returned true only confirms that initialisation was requested; the load itself is
		// started from onInitSucceed.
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
			// After the Activity is gone or finishing, load errors are not passed on.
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
			
			// Assigned through the qualified this because the parameter has the same name; a null
			// result is stored too and then reported as a failed request.
			TTAdVideoAdapter.this.mTTRewardVideoAd = mTTRewardVideoAd;
			if (TTAdVideoAdapter.this.mTTRewardVideoAd == null) {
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
				// Evaluated when the UI thread runs the task, so a clear between the call and the
				// run prevents the show.
				if (mTTRewardVideoAd != null && isloaded) {
					mTTRewardVideoAd.setAdInteractionListener(interactionListener);
					mTTRewardVideoAd.show((Activity)ctx);
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void requestTimeOut() {
		// Only logs; the load callbacks in this class do not check for a timeout.
		log(" requestTimeOut");
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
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
			log(" onAdDismissed 关闭广告");
			// Closing is forwarded whatever the Activity state, so the base class always hears
			// about dismissal.
			notifyCloseVideoAd();
		}

		@Override
		public void onUserEarnedReward(PAGRewardItem rewardItem) {
			log(" onUserEarnedReward 视频奖励");
			// Completion is notified before the reward, and the reward carries an empty string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
			log(" onUserEarnedRewardFail 视频播放错误");
			// The SDK's reward failure code and message are passed to notifyShowAdError unchanged.
			notifyShowAdError(errorCode, errorMsg);
		}
		
	};

	/**
	 * 日志打印
	 */
	private void log(String msg) {
		// The prefix is recomputed each time from adPlatConfig.platId instead of the initial 635
		// value.
		TAG = adPlatConfig.platId + "------TTAd Video ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
