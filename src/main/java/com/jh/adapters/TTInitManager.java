/*
 * Singleton that initialises the PAG SDK for the TT adapters. initPlatforSDK passes the inherited
 * FIRSTID as app id to buildConfig. buildConfig adds GDPR consent for EEA users and runs the
 * builder through updatePrivacyStates before building. The SDK's success and failure callbacks are
 * reposted to the main looper before OnInitSuccess or OnInitFaile run.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.AdsCommonHelper;
import com.jh.utils.DAULogger;

public class  TTInitManager extends AppBaseInitManager{
	static  TTInitManager instance = null;
	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two racing
	 * threads from each constructing one.
	 */
	public static  TTInitManager getInstance(){
		if(instance==null){
			synchronized( TTInitManager.class){
				if(instance==null){
					instance= new  TTInitManager();
				}
			}
		}
		return instance;
	}
	
	private  TTInitManager(){
		TAG = "TTInitManager ";
	}

	@Override
	public void initPlatforSDK(final Context context) {
		PAGSdk.init(context,buildConfig(context,FIRSTID), new PAGSdk.PAGInitCallback() {
			@Override
			public void success() {
				// Posting to the main looper makes the base class result handling run on the UI
				// thread, whatever thread the SDK calls back on.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						OnInitSuccess("");
					}
				});
			}

			@Override
			public void fail(int i, String s) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The error text is the code followed directly by the message, so code 3
						// with "timeout" becomes "3timeout".
						initErrorMsg = i + s;
						OnInitFaile(i + s);

					}
				});

			}
		});
	}
	/**
	 * 用于配置广告SDK的各种参数。
	 *
	 * @param context 上下文
	 * @param appId 应用id
	 * @return PAGConfig
	 */
	private PAGConfig buildConfig(Context context, String appId) {
		PAGConfig.Builder builder =
				new PAGConfig.Builder()
						.appId(appId)
						.supportMultiProcess(false);

		boolean isLocationEea = AdsCommonHelper.getInstance().isLocationEea(context);
		boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(context);
		DAULogger.LogDByDebug("Pangle Adapter 初始化 GDPR是否位于欧盟："+isLocationEea+" GDPR是否同意个性化广告："+isAllowPersonalAds);

		// Outside the EEA no GDPR consent value is set at all.
		if(isLocationEea){
			if(isAllowPersonalAds){
				//0代表同意
				builder.setGDPRConsent(0);
			}else{
				//1代表不同意
				builder.setGDPRConsent(1);
			}
		}

		PAGConfig pagConfig = updatePrivacyStates(builder).build();
		return pagConfig;
	}
	// 设置为child-directed更新privacy states
	public PAGConfig.Builder setChildDirected(boolean isChildDirected,PAGConfig.Builder builder) {
		// Maps true to 1 and false to 0, the integer form the builder takes.
		builder.setChildDirected(isChildDirected ? 1 : 0);
		return builder;
	}

	/***
	 * 更新Pangle包的privacy states
	 */
	public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder){
		// Returns the builder unchanged; buildConfig passes every builder through it just before
		// build().
		return builder;
	}

}
