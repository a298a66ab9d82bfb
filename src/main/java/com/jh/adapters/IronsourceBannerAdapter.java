/*
 * Loads an ironSource demand-only banner into the base adapter's view. startRequestAd reads the
 * app key and instance id. If the SDK is not initialized yet, it only starts init and reports
 * failure. Otherwise it destroys the banner instance that IronsourceInitManager last recorded,
 * records this one, and creates, attaches and loads a new banner layout on the UI thread. The
 * listener forwards load, show and click events to the base class. onFinishClearCache detaches the
 * view and the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

public class IronsourceBannerAdapter extends DAUBannerAdapter {

	public static final int ADPLAT_ID = 647;

	private String appKey;
	private String mInstanceID;
	private static final String INSTANCE_ID = "instance_id";
	ISDemandOnlyBannerLayout bannerView;


	public IronsourceBannerAdapter(ViewGroup viewGroup, Context ctx,
                                   DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUBannerCoreListener bannerListener) {
		super(viewGroup, ctx, bannerConfig, adPlatConfig, bannerListener);
	}

	@Override
	public boolean startRequestAd() {
		// Expects "appKey,instanceId"; an empty value, fewer than two parts, or a missing or
		// finishing activity all return false.
		String[] params = adPlatConfig.adIdVals.split(",");
		if (params.length < 2) {
			return false;
		}
		appKey = params[0];
		mInstanceID = params[1];

		log("广告开始 pid : " + mInstanceID + ", appKey : " + appKey);
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)
				|| ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// The first request before init only starts the SDK with no callback and returns false, so
		// the banner loads only on a later request.
		if(!IronsourceInitManager.getInstance().isInit()){
			IronsourceInitManager.getInstance().initSDK(ctx, appKey, null);
			return false;
		}

		// The manager holds one banner instance id shared by every banner adapter; the earlier
		// banner is destroyed before this id replaces it.
		String bannerInstanceId = IronsourceInitManager.getInstance().getBannerInstanceId();
		if(null != bannerInstanceId){
			IronSource.destroyISDemandOnlyBanner(bannerInstanceId);
		}
		IronsourceInitManager.getInstance().setBannerInstanceId(mInstanceID);
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
        return true;
	}

	ISDemandOnlyBannerListener isDemandOnlyBannerListener = new ISDemandOnlyBannerListener() {
		@Override
		public void onBannerAdLoaded(String instanceId) {
			// Load callbacks after a timeout or on a finishing activity are ignored.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			log("instanceId :" + mInstanceID);
			notifyRequestAdSuccess();
		}

		@Override
		public void onBannerAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			// For example, "onBannerAdLoadFailed:abc error:<message> ErrorCode：<code>", which is
			// both logged and passed on as the failure reason.
			String msg = "onBannerAdLoadFailed:" + instanceId + " error:" + ironSourceError.getErrorMessage() + " ErrorCode："+ironSourceError.getErrorCode();
			log(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onBannerAdShown(String instanceId) {
			// Logged before the guard, so shown events are visible in the log even when they are
			// not reported.
			log("onBannerAdShown :" + instanceId);
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			notifyShowAd();
		}

		@Override
		public void onBannerAdClicked(String instanceId) {
			log("onBannerAdClicked :" + instanceId);
			notifyClickAd();
		}

		@Override
		public void onBannerAdLeftApplication(String instanceId) {
			log("onBannerAdLeftApplication :" + instanceId);
		}
	};

	private void load(){
		bannerView = IronSource.createBannerForDemandOnly((Activity) ctx, ISBannerSize.BANNER);
		bannerView.setBannerDemandOnlyListener(isDemandOnlyBannerListener);

		// The view is added to the container before the load starts, so it is already in place
		// when the load completes.
		addAdView(bannerView);
		if(bannerView != null){
			log("开始加载");
			IronSource.loadISDemandOnlyBanner((Activity) ctx, bannerView, mInstanceID);
		}
	}

	public void onResume() {
		// Forwards activity lifecycle to the SDK; ctx must be an Activity.
		IronSource.onResume((Activity) ctx);
	}

	@Override
	public void onPause() {
		IronSource.onPause((Activity) ctx);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		super.finish();
	}

	@Override
	public void onFinishClearCache() {
		// Clearing the listener and detaching it from the view stops later SDK events from
		// reaching this adapter; the view is removed from rootView when there is one.
		if (isDemandOnlyBannerListener != null) {
			isDemandOnlyBannerListener = null;
		}
		if (bannerView != null){
			if(rootView != null){
				rootView.removeView(bannerView);
			}
			bannerView.removeAllViews();
			bannerView.setBannerDemandOnlyListener(null);
			bannerView = null;
		}
	}

	private void log(String msg) {
		String tag = this.adPlatConfig.platId
				+ "------Ironsource  Banner ";
		DAULogger.LogDByDebug(tag + msg);
	}

}
