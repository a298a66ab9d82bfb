/*
 * Singleton that connects the Tapjoy SDK with the inherited FIRSTID as SDK key and reports the
 * result through OnInitSuccess or OnInitFaile. On a successful connection it first writes GDPR
 * consent for EEA users into the SDK privacy policy. It also caches the user bid token once one is
 * obtained.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.AdsCommonHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyInitManager extends AppBaseInitManager {

	public static final String IMPRESSION_ID = "Tapjoy Ad Impression";

	private static TapjoyInitManager instance = null;

	/**
	 * 是否可以请求视频标识 true：可以 false:不可以
	 */
	private volatile boolean canRequestVideo = true;
	
	private String bidToken = "";

	public static TapjoyInitManager getInstance() {
		if (instance == null) {
			synchronized (TapjoyInitManager.class) {
				if (instance == null) {
					instance = new TapjoyInitManager();
				}
			}
		}

		return instance;
	}

	private TapjoyInitManager() {
		TAG = "TapjoyInitManager ";
	}

	@Override
	public void initPlatforSDK(final Context ctx) {
		Hashtable<String, Object> connectFlags = new Hashtable<>();
		Tapjoy.connect(ctx, FIRSTID, connectFlags, new TJConnectListener() {
					@Override
					public void onConnectSuccess() {
						//更新GDPR隐私数据政策
						boolean isLocationEea = AdsCommonHelper.getInstance().isLocationEea(ctx);
						boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(ctx);
						// Consent is written as the string "1" for allowed and "0" for refused,
						// unlike the integer codes TTInitManager uses; outside the EEA nothing is
						// set.
						TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
						if (isLocationEea) {
							if (isAllowPersonalAds) {
								privacyPolicy.setUserConsent("1");
							} else {
								privacyPolicy.setUserConsent("0");
							}
						}

						// 连接已成功
						OnInitSuccess("");
					}

					@Override
					public void onConnectFailure() {
						// 连接失败
						OnInitFaile("");
					}
				});

	}

	/**
	 * 返回bidtoken
	 */
	public  String getTapJoyToken(){

		// The token is fetched again on each call until a non-empty one comes back, then reused;
		// TextUtils.isEmpty treats null as empty too.
		if (TextUtils.isEmpty(bidToken)) {
			bidToken=Tapjoy.getUserToken();
		}
		return bidToken;
	}

	@Override
	public void updatePrivacyStates() {
	}

	public void setChildDirected(boolean isChildDirected) {
		// The flag goes straight to the privacy policy as below consent age.
		Tapjoy.getPrivacyPolicy().setBelowConsentAge(isChildDirected);
	}

}
