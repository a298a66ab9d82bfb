/*
 * Adapts a Chartboost rewarded video placement to the DAUVideoAdapter contract. startRequestAd
 * splits the configured id string into app id, signature and placement, starts SDK initialization
 * if needed, and otherwise caches a Rewarded ad; startShowAd then shows it on the UI thread. The
 * shared rewardedCallback turns SDK load, show, reward, click and dismiss events into notify
 * calls. Boolean flags, reset at each request and by onFinishClearCache, drop repeated callbacks
 * and rewards that arrive before playback starts.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class ChartBoostVideoAdapter extends DAUVideoAdapter {

	private static String TAG = "709------ChartBoost Video ";
	private String pid;
	public final static int ADPLAT_ID = 709;
	private boolean isNotifyClose = false;
	private boolean isStartVideo = false;
	private boolean isRequest = false;
	private boolean isCompleteReward = false;
	private Rewarded rewarded;

	public ChartBoostVideoAdapter(Context ctx, DAUVideoConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig,
			DAUVideoCoreListener dauCoreListener) {
		super(ctx, adPlatConfig, adPlatDistribConfig, dauCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 开始请求广告");
		String[] values = adPlatConfig.adIdVals.split(",");
		// The flags are reset before validation, so even a request that returns false clears the
		// previous ad's state.
		isNotifyClose = false;
		isStartVideo = false;
		isRequest = false;
		isCompleteReward = false;
		// adIdVals needs at least three comma-separated values, e.g. "app,sig,placement"; with
		// fewer, the request fails before anything is logged.
		if (values.length < 3) {
			return false;
		}

		String appId = values[0];
		String appSignature = values[1];
		pid = values[2];
		log("appid : " + appId);
		log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "***"));
		log(" pid : " + pid);

		// ctx must be an Activity, since it is cast to one for the isFinishing check.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(pid) || ctx == null
				|| ((Activity) ctx).isFinishing()) {
			return false;
		}

		// If the SDK is not yet initialized, initialization is started and this request reports
		// false; the ad is cached only on a later call, once isInit returns true.
		if (!ChartBoostInitManager.getInstance().isInit()) {

			ChartBoostInitManager.getInstance().initSDK(ctx, appId, appSignature, null);
			return false;
		}

		// Each request builds a new Rewarded that replaces the previous one; cache() starts
		// loading, and the result arrives in onAdLoaded.
		rewarded = new Rewarded(pid, rewardedCallback, null);
		rewarded.cache();

		return true;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		log(" startShowAd");
		((Activity) ctx).runOnUiThread(() -> {
			if (rewarded != null) {
				rewarded.show();
			}
		});

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean isLoaded() {
		if (rewarded == null) {
			return false;
		}
		log("isLoad: " + rewarded.isCached());
		return rewarded.isCached();
	}

	@Override
	public void requestTimeOut() {
		log(" 请求超时");
		finish();

	}

	@Override
	public void onFinishClearCache() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		log(" onFinishClearCache");
		isStartVideo = false;
		isRequest = false;
		isNotifyClose = false;
		isCompleteReward = false;
	}

	private void log(String message) {
		// TAG is rebuilt from platId on every call, so its initial value is overwritten before it
		// is first printed.
		TAG = adPlatConfig.platId + " ------ChartBoost video ";
		DAULogger.LogDByDebug(TAG + message);
	}

	private RewardedCallback rewardedCallback = new RewardedCallback() {

		@Override
		public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
			log("onAdLoaded " + cacheEvent + " " + cacheError);

			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (cacheError == null) {

				// isRequest lets the success notification fire only once per request, even if the
				// SDK reports the cache more than once.
				if (isRequest) {
					log("请求成功 重复回调..");
					return;
				}
				isRequest = true;
				log("请求成功");
				notifyRequestAdSuccess();
			} else {
				log("请求失败 load error:" + cacheError);
				// a load error while the video is already playing ends the ad
				if (cacheError != null && isStartVideo) {
					notifyCloseVideoAd();
					log("播放失败 ... 播放时无网络....");
					return;
				}
				notifyRequestAdFail("error:" + cacheError);
			}
		}

		@Override
		public void onImpressionRecorded(ImpressionEvent impressionEvent) {
			log(" onImpressionRecorded");
		}

		@Override
		public void onRewardEarned(RewardEvent rewardEvent) {
			// A reward counts only after onAdShown succeeded and set isStartVideo, and at most
			// once per request through isCompleteReward.
			if (!isStartVideo) {
				log(" 未开始播放, 不触发奖励！");
				return;
			}

			if (isCompleteReward) {
				return;
			}
			isCompleteReward = true;
			log(" 播放完成");
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onAdRequestedToShow(ShowEvent showEvent) {

		}

		@Override
		public void onAdShown(ShowEvent showEvent, ShowError showError) {
			log("onAdShown :" + showEvent + " " + showError);
			if(showError !=null) {
				// The message falls back to an empty string when the ShowError carries no
				// exception, and the error code passed is always 0.
				String errorMsg = (showError != null && showError.getException() != null) ? showError.getException().getMessage() : "";
				notifyShowAdError(0, errorMsg);
			}else {
				isStartVideo = true;
				notifyVideoStarted();
			}
		}

		@Override
		public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
			log(" 点击广告");
			notifyClickAd();
		}

		@Override
		public void onAdDismiss(DismissEvent dismissEvent) {
			// isNotifyClose keeps the close notification to one per request.
			if (isNotifyClose) {
				return;
			}
			log(" 关闭广告");
			isNotifyClose = true;
			notifyCloseVideoAd();

		}
	};

}
