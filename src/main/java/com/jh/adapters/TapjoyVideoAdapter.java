/*
 * Loads and shows a Tapjoy video placement for the DAU video-ad framework, turning Tapjoy
 * callbacks into the framework's notify calls. startRequestAd splits the configured keys and
 * starts SDK init through TapjoyInitManager. Only after init succeeds does loadAd create the
 * placement and request content. Request outcomes arrive in tjPlacementListener, while play events
 * come from the video listener. pVideo is the state every step shares: loadAd sets it, isLoaded
 * and startShowAd read it, and onFinishClearCache drops it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideoAdapter extends DAUVideoAdapter {
	
	/**
	 * Log prefix; startRequestAd rebuilds it from the configured platId, so this initial value
	 * appears only in logs written before the first request.
	 */
	private String TAG = "698------Tapjoy Video ";
	private String mPid;
	public static final int ADPLAT_ID = 698;
	/**
	 * Set by loadAd and reset to null by onFinishClearCache; onContentReady treats the null case
	 * as a failed request.
	 */
	private TJPlacement pVideo = null;
	
	public TapjoyVideoAdapter(Context context,
                       DAUVideoConfig uMBaseConfig,
                       DAUAdPlatDistribConfig uMAdPlatConfig,
                       DAUVideoCoreListener uMCoreListener) {
        super(context, uMBaseConfig, uMAdPlatConfig, uMCoreListener);
    }
		
	/**
	 * One listener instance serves every placement loadAd creates, so its callbacks read the
	 * current pVideo rather than the placement that fired.
	 */
	private TJPlacementListener tjPlacementListener = new TJPlacementListener() {
		
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			log("onRequestSuccess");
			// If no content is available at request time, this reports failure; otherwise success
			// waits for onContentReady.
			if (!placement.isContentAvailable()) {
				log("no content available");
				notifyRequestAdFail("no content available");
			}
		}
		
		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			log("onRequestFailure 请求失败");
			notifyRequestAdFail("onRequestFailure");
		}
		
		@Override
		public void onContentReady(TJPlacement placement) {
			log("onContentReady");
			
			if (!placement.isContentAvailable()) {
				log("no content available");
				notifyRequestAdFail("no content available");
				return;
			}
			
			// The placement may have been cleared while the content was loading
			if( pVideo != null){
				log("onContentReady 请求成功");
				notifyRequestAdSuccess();
			}else{
				log("notifyRequestAdFail 虽然返回成功，实际失败，重新请求");
				notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
			}
			
			
			
		}
		
		@Override
		public void onContentShow(TJPlacement placement) {
			log("onContentShow");
			notifyVideoStarted();
		}
		
		@Override
		public void onContentDismiss(TJPlacement placement) {
			log("onContentDismiss 关闭广告");
			notifyCloseVideoAd();
		}
		
		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String s) {
			log("onPurchaseRequest");
		}
		
		// Reward requests are only logged; the reward is reported from onVideoComplete instead.
		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String s, int i) {
			log("onRewardRequest");
		}
		
		@Override
		public void onClick(TJPlacement placement) {
			log("onClick 点击广告");
			notifyClickAd();
		}
	};
			
	@Override
    public boolean startRequestAd() {
		TAG = adPlatConfig.platId +"------Tapjoy Video ";
		log("广告开始");
        // Keys come as "appId,placementId", e.g. "a1,p1" gives appId "a1" and mPid "p1"; extra
        // parts are ignored and fewer than two end the request at once.
        String[] adKeyArr = adPlatConfig.adIdVals.split(",");
        if (adKeyArr.length < 2){
			return false;
		}
		
        final String appId = adKeyArr[0];
		mPid = adKeyArr[1];
		
		log(" appid : " + appId);
		log(" mPid : " + mPid);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)||ctx==null||((Activity) ctx).isFinishing()) {
			return false;
		}
		
		
		// Loading is asynchronous: true means init was started, not that an ad is ready, and
		// nothing is requested unless init succeeds.
		TapjoyInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener(){

            @Override
            public void onInitSucceed(Object o) {
                loadAd();
				
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
			
		return true;
			
    }
	
	private void loadAd() {
		
		Tapjoy.setActivity((Activity) ctx);
		// Each successful init builds a new placement and replaces the previous reference.
		pVideo = Tapjoy.getPlacement(mPid, tjPlacementListener);
		pVideo.setMediationName("adv");
		pVideo.setVideoListener(new TJPlacementVideoListener() {
			
			@Override
			public void onVideoStart(TJPlacement placement) {
				log("onVideoStart 视频开始播放");
			}
			
			@Override
			public void onVideoError(TJPlacement placement, String message) {
				log("onVideoError---s 播放失败:" + message);
				notifyShowAdError(0, message);
			}
			
			@Override
			public void onVideoComplete(TJPlacement placement) {
				log("onVideoComplete 视频播放完成");
				// Completion reports the video as both completed and rewarded, with an empty
				// string passed as the reward argument.
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}
		});
		
		// When the SDK is not connected the request is skipped and nothing is notified from here.
		if (Tapjoy.isConnected()) {
			log("isConnected---1");
			pVideo.requestContent();
		} else {
			log("Tapjoy SDK must finish connecting before requesting content.");
		}
	}
	
    @Override
    public void startShowAd() {
		log(" startShowAd 准备展示广告");
		log("isContentAvailable:" + pVideo.isContentAvailable());
		// Showing is posted to the UI thread; the Runnable re-checks pVideo because
		// onFinishClearCache may null it before the post runs.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pVideo != null && pVideo.isContentReady()) {
						pVideo.showContent();
					}
				}
			});
		}
        
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
		
    }

    @Override
    public boolean isLoaded() {
		return pVideo != null && pVideo.isContentReady();
    }

    @Override
    public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Detaching the video listener stops a dropped placement from reporting play events;
		// content that arrives afterwards is rejected in onContentReady.
		if(pVideo != null){
			
			pVideo.setVideoListener(null);
			pVideo = null;
		}
    }

	
    @Override
    public void requestTimeOut() {
		log(" requestTimeOut 请求超时");
		finish();
	}
	
	private void log(String msg){
		DAULogger.LogDByDebug(TAG + msg);
	}
}
