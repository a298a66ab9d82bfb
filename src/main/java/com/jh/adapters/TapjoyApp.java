/*
 * Starts the Tapjoy SDK at application launch, only for platform 698, using the first
 * comma-separated value of adIdVals as the SDK key.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class TapjoyApp extends DAUAdsApp {

	private static String TAG = "TapjoyApp";
	
	@Override
	public void initAppPlatID(Application application, DAUAdPlatDistribConfig platConfig) {
		if(platConfig.platId == 698) {
			// adIdVals must hold at least two comma-separated parts here, since index 1 is read.
			String[] adIds = platConfig.adIdVals.split(",");
			String sdkKey = adIds[0];
			String pid = adIds[1];
			DAULogger.LogDByDebug(TAG + " initApp sdkKey : " + sdkKey);
			TapjoyInitManager.getInstance().initSDK(application, sdkKey, null);
		}
	}
}
