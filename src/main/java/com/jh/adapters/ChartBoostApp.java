/*
 * At application start, initializes Chartboost when the config's platform id is the Chartboost
 * interstitial id.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class ChartBoostApp extends DAUAdsApp {
	
	private static final String TAG = "ChartBoostApp";

	@Override
	public void initAppPlatID(Application app, DAUAdPlatDistribConfig config) {
		if (config.platId == ChartBoostInterstitialAdapter.ADPLAT_ID) {
			DAULogger.LogDByDebug(TAG + " initApp config.platId : " + config.platId);
			DAULogger.LogDByDebug(TAG + " initApp adIdVals : " + config.adIdVals);
			String mAdIdString = config.adIdVals;
			String[] ids = mAdIdString.split(",");
			// The first two comma-separated ids are the app id and signature; "a,b,c" passes "a"
			// and "b", and a single id skips initialization.
			if(ids.length>=2){
				ChartBoostInitManager.getInstance().initSDK(app,ids[0],ids[1],null);
			}
		}
	}
}
