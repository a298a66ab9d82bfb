/*
 * Loads and shows a full-screen video interstitial through the PAG SDK. startRequestAd takes an
 * app id and a placement id from adIdVals, initialises the SDK through TTInitManager, and on
 * success loads an ad. The result goes to loadListener, which stores it in mTTFullVideoAd and sets
 * isloaded. startShowAd attaches interactionListener and shows the stored ad on the UI thread, and
 * that listener forwards show, click and close events. requestTimeOut calls finish(), and both
 * load callbacks return early while isTimeOut is set.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUVideoIntersAdapter {

	private static String TAG = "649------TTAd Full Screen Video Inters ";

	public static final int ADPLAT_ID = 649;
	/**
	 * Shares this adapter with ADPLAT_ID; log builds its prefix from the live platId, so requests
	 * under 673 log as "673------TTAd Full Screen Video Inters ".
	 */
	public static final int ADPLAT_ID2 = 673;
	/**
	 * 是否是视频插屏
	 */
	public static final boolean IS_VIDEO_INTERS = true;
	
	private boolean isloaded = false;
	private PAGInterstitialAd mTTFullVideoAd;

	public TTAdFSVideoAdapter(Context context, DAUInterstitialConfig adsConfig,
			DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener adListener) {
		super(context, adsConfig, adPlatConfig, adListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		String sdkId = adPlatConfig.adIdVals;
		// Same "appid,pid" format as the rewarded adapters; the logged length shows whether the
		// second part arrived, for example 1 for "A,".
		String[] ids = sdkId.split(",");
		log("ids.length : "+ ids.length);
		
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
		
		TTInitManager.getInstance().initSDK(ctx, appid, 
				new AppBaseInitManager.OnInitListener() {
			
			@Override
			public void onInitSucceed(Object object) {
				PAGInterstitialAd.loadAd(pid, new PAGInterstitialRequest(), loadListener);
			}
			
			@Override
			public void onInitFail(Object object) {
				
			}
		});
		
		// true means only that initialisation was requested; success or failure of the load is
		// reported later by loadListener.
		return true;
	}
	
	PAGInterstitialAdLoadListener loadListener = new PAGInterstitialAdLoadListener() {
		
		@Override
		public void onError(int paramInt, String paramString) {
			// Results arriving after a timeout, or once the Activity is gone or finishing, are
			// ignored.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
				return;
			String msg = "paramInt : "+ paramInt + " paramString : "+ paramString;
			log(" 请求失败 msg : "+ msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onAdLoaded(PAGInterstitialAd ad) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
	            return;
			
			if(ad == null){
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			
			log(" ==onAdLoaded==  ");
			mTTFullVideoAd = ad;
			// isloaded is set only after notifyRequestAdSuccess returns, so isLoaded() called from
			// inside that notification still gives false.
			notifyRequestAdSuccess();
			isloaded = true;

		}
	};

	@Override
	public void startShowAd() {
		log(" ==startShowAd==");
		if (ctx == null || ((Activity) ctx).isFinishing())
			return;
		
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only a non-null stored ad is required here; isloaded is not consulted before
				// showing.
				if (mTTFullVideoAd != null) {
					mTTFullVideoAd.setAdInteractionListener(interactionListener);
					mTTFullVideoAd.show((Activity)ctx);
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
		log(" requestTimeOut");
		// Logs the timeout and then runs the inherited finish().
		finish();
		
	}
	
	@Override
	public void onFinishClearCache() {
		isloaded= false;
	}
	
	PAGInterstitialAdInteractionListener interactionListener = new PAGInterstitialAdInteractionListener() {
		
		@Override
		public void onAdShowed() {
			log(" onAdShowed 展示广告");
			// Interstitial events go to notifyShowAd and notifyCloseAd rather than the video
			// variants the rewarded adapters use.
			notifyShowAd();
		}
		
		@Override
		public void onAdClicked() {
			log(" onAdClicked 点击广告");
			notifyClickAd();
		}
		
		@Override
		public void onAdDismissed() {
			log(" onAdDismissed 关闭广告");
			notifyCloseAd();
		}
	};

	/**
	 * 日志打印
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
