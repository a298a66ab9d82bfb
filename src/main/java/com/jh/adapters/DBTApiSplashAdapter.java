/*
 * Runs one splash ad request through the valdarix SplashView. startRequestAd checks the configured
 * ids and the Activity, then builds and attaches the view on the UI thread. Results come back
 * through mDBTDelegate, which turns SDK events into the base adapter's notify calls. A timeout, a
 * finishing Activity or a null ctx makes later load results go unreported.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.SplashView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class DBTApiSplashAdapter extends DAUSplashAdapter{

	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private static final String KEY_FIRST_LOAD = "key_first_load";

	private SplashView mSplashView;

	private static String TAG = "DBTApi Splash";
	public DBTApiSplashAdapter(ViewGroup viewGroup, Context context,
			DAUSplashConfig adzPosCofig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
		super(viewGroup, context, adzPosCofig, adPlatConfig, listener);
	}
	
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		// adIdVals is a comma list whose first two entries are the app id and the placement id;
		// for platId 521 the configured value is ignored and both ids are set to "1".
		String[] dbtApiKeys = adPlatConfig.adIdVals.split(",");
        if (521 == adPlatConfig.platId) {
            dbtApiKeys = new String[]{"1","1"};
        }

		if( dbtApiKeys.length < 2){
            return false;
        }

        String appid = dbtApiKeys[0];
        String pid = dbtApiKeys[1];
		// ctx is cast to Activity here and in every callback, so this adapter needs an Activity
		// context.
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)
				|| ctx == null || ((Activity) ctx).isFinishing()){
			return false;
		}
		// Only the second entry of the array returned for this platId is used, as the SplashView
		// api id.
		int apiId  = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
		DAULogger.LogDByDebug("apiId : "+apiId);
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Checked again because the Activity may finish, or rootView may be gone, between
				// posting and running this Runnable.
				if(rootView != null && ctx != null && !((Activity) ctx).isFinishing()) {
					mSplashView = new SplashView(ctx, apiId, appid, pid, mDBTDelegate);
					if (mSplashView != null) {
						mSplashView.setRotate(false);
						mSplashView.load();
					}

					// api id 21 is shown over the whole activity content instead of the root view
					if(apiId == 21){
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
						if(ctx != null && !((Activity) ctx).isFinishing()) {
							((Activity) ctx).addContentView(mSplashView, layoutParams);
						}
					} else {
						if(rootView != null){
							rootView.addView(mSplashView);
						}
					}
				}
			}
		});

		// True only means the load was queued; success or failure arrives later through
		// mDBTDelegate.
		return true;
	}
	
	
	/**
	 * 清理开屏广告视图，释放context
	 */
	@Override
	public void onFinishClearCache() {
		if(mSplashView != null){
			mSplashView.onDestroy();
			mSplashView = null;
			// Clearing ctx makes the ctx null checks in later delegate callbacks return early.
			ctx = null;
		}
	}
	
	/**
	 * 接口回调：SDK某个渠道已经请求广告超时
	 */
	@Override
	public void requestTimeOut()
	{
		log(" requestTimeOut");
		finish();
	}

	DBTDelegate mDBTDelegate = new DBTDelegate() {
		@Override
		public void onRecieveSuccess(View view) {
			// isTimeOut comes from the base adapter, so a result that arrives after the timeout is
			// dropped.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功  ");
			notifyRequestAdSuccess();
		}

		@Override
		public void onRecieveFailed(View view,final String msg) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求失败 " + msg);
			// new Handler() binds to the looper of the thread running this callback, and the
			// failure is reported 1000 ms later; the guard above is not checked again when it
			// fires.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyRequestAdFail(msg);
				}
			}, 1000);
		}

		@Override
		public void onDisplayed(View view) {
			// Unlike the load callbacks, display and click are reported without checking the
			// timeout or the Activity.
			log(" 展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onClosedAd(View view) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 关闭  ");
			notifyCloseAd();
		}

		@Override
		public void onClicked(View view) {
			log(" 点击  ");
			notifyClickAd();
		}

		@Override
		public void onCompleted(View view) {}

		@Override
		public void onSpreadPrepareClosed() {}
	};

	private void log(String msg){
		DAULogger.LogDByDebug(TAG + msg);
	}
}
