/*
 * Routes SDK log lines to fixed tags through UserAppHelper, passing text as is in a debug version
 * or when log display is on, and otherwise wrapping it, encrypted by EncryptUtil, between #$#
 * markers. It also builds an on-screen ad test panel. setLogView checks the debug switches, a
 * marker file on external storage and the install channel read from manifest meta-data, then adds
 * a strip of buttons to the Activity whose clicks call the ad SDK manager. The channel checks in
 * allowInters, allowMarket and needReqInit all read the same meta-data key through getMetaData.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.EncryptUtil;

import java.io.File;

public class DAULogger {
	static final String TAG = "DAU";
	
	static final String DEBUGTAG = "DAU-DEBUG";
	static final String CONFIGTAG = "DAU-CONFIG";
	static final String DETIMERBUGTAG = "ADS-TIMER";
	//admob广告位Debug日志
	static final String DEBUGADMOB = "ADMOB-DEBUG";
	static final String TESTTAG = "DAU-TEST";
	//当前选中的广告位
	private static String type = "splash";
	/**
	 * Gates LogDForTest output.
	 */
	public static boolean IFTEST = false;
	//是否开启广告测试
	public static boolean isOpenAdsTest = false;
	/**
	 * Context kept from the last setLogView call that passed its checks.
	 */
	private static Context mContext;
	private static TextView mTextView;
	/**
	 * Error log on the DAU tag; outside debug or log mode the message is encrypted and framed with
	 * #$#.
	 */
	public static void LogE(String info) {
		if(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogE(TAG, info);
		}else {
			UserAppHelper.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(info) + "#$#");
		}

	}
	/**
	 * Outside debug or log mode, AdMob debug lines are dropped entirely, unlike the other loggers,
	 * which encrypt.
	 */
	public static void LogDByAdMobDebug(String info) {
		if(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(DEBUGADMOB, info);
		}
	}

	/**
	 * 将DAULogger.LogD替换到DAULogger.LogDByDebug
     */
	public static void LogD(String info) {
		LogDByDebug(info);
	}
	public static void LogDByTimerDebug(String info) {
		if(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(DETIMERBUGTAG, info);
		}else {
			UserAppHelper.LogD(DETIMERBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(info) + "#$#");
		}
	}
	public static void LogDByDebug(String info) {
		if(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(DEBUGTAG, info);
		}else {
			UserAppHelper.LogD(DEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(info) + "#$#");
		}
	}
	/**
	 * Logs only when IFTEST is set, whatever the build type.
	 */
	public static void LogDForTest(String info) {
		if(IFTEST){
			UserAppHelper.LogD(TESTTAG, info);
		} 
	}
	public static void LogDForConfig(String info) {
		if(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(CONFIGTAG, info);
		}else {
			UserAppHelper.LogD(CONFIGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(info) + "#$#");
		}

	}
	/**
	 * Matches an ad name against a type key in lowercase or capitalized form; "close" matches
	 * every name and any other key matches none. Example: ("homeInters", "inters") is true through
	 * "Inters".
	 */
	private static boolean containType(String adsName, String adsType){
		if (adsType.equals("banner")) {
			return adsName.contains(adsType) || adsName.contains("Banner");
		}else if (adsType.equals("inters")) {
			return adsName.contains(adsType) || adsName.contains("Inters");
		}else if (adsType.equals("video")) {
			return adsName.contains(adsType) || adsName.contains("Video");
		}else if (adsType.equals("close")) {
			return true;
		}else if(adsType.equals("splash")){
			return adsName.contains(adsType) || adsName.contains("Splash");
		}else if(adsType.equals("native")){
			return adsName.contains(adsType) || adsName.contains("Native");
		}
		return false;
	}

	/**
	 * The button ids set in setLogView map to SDK calls: 100001 shows the banner at position 0,
	 * 100002 hides it, 100003 and 100005 show interstitials for "auto" and "home", and 100004
	 * shows a video. Id 100006 has no case and falls to default.
	 */
	private static View.OnClickListener onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserAppHelper.LogD(DEBUGTAG, "    ....."+v.getId());
			switch (v.getId()) {
				case 100001:
					UserAppHelper.LogD(DEBUGTAG, "    .....100001");
					DbtAdSdkManager.getInstance().showBanner(0,false);
					break;
				case 100002:
					DbtAdSdkManager.getInstance().hiddenBanner();
					break;
				case 100003:
					DbtAdSdkManager.getInstance().showInterstitialAtOnce("auto");
					break;
				case 100004:
					//显示视频
					DbtAdSdkManager.getInstance().showVideo(UserAppHelper.curApp(),0);
					break;
				case 100005:
					DbtAdSdkManager.getInstance().showInterstitialAtOnce("home");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns early and clears isOpenAdsTest unless logging is enabled, the ad test file exists
	 * and the channel allows the panel. The context must be an Activity, since the panel is
	 * attached with addContentView.
	 */
	public static void setLogView(final Context context) {
		UserAppHelper.LogD(DEBUGTAG,"检测测试工具apk勾选情况"+
				"  是否是debug包："+UserAppHelper.isDebugVersion()+
				" 是否勾选了开启测试模式："+UserAppHelper.isShowLog()+
				" 是否开启游戏测试模式："+BaseActivityHelper.getAppDebugStatic()+
				" 是否开启广告测试模式："+getAdTestSwitch(context));
		if(!(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()) || !getAdTestSwitch(context) || !allowMarket(context)){
			isOpenAdsTest = false;
			return;
		}
		isOpenAdsTest = true;
		UserAppHelper.LogD(DEBUGTAG, "setLogView");

		mContext = context;
		RelativeLayout layout = new RelativeLayout(context);
		// The panel is 300 px tall and pinned to the bottom with a 55 dp bottom margin, over a
		// translucent black background.
		FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
						  300);
		flayoutParams.gravity = Gravity.BOTTOM;
		flayoutParams.setMargins(0,0,0, CommonUtil.dip2px(UserAppHelper.curApp(),55));
		layout.setBackgroundColor(0x55000000);
		((Activity) context).addContentView(layout, flayoutParams);

		// The buttons sit in a horizontal scroll view so all of them stay reachable on narrow
		// screens.
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(scrollView, scrollParams);

		LinearLayout linearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		scrollView.addView(linearLayout,params);

		// Each button gets a fixed id that onClickListener matches; the inters button is added
		// only when allowInters passes.
		Button creatButton0 = new Button(context);
		creatButton0.setId(100001);
		creatButton(creatButton0, "showbanner" );
		linearLayout.addView(creatButton0);

		Button creatButton1 = new Button(context);
		creatButton1.setId(100002);
		creatButton(creatButton1, "hidebanner" );
		linearLayout.addView(creatButton1);

		// 三星渠道不支持插屏
		if (allowInters(context)) {
			Button creatButton2 = new Button(context);
			creatButton2.setId(100003);
			creatButton(creatButton2, "inters");
			linearLayout.addView(creatButton2);
		}

		Button creatButton3 = new Button(context);
		creatButton3.setId(100004);
		creatButton(creatButton3, "video" );
		linearLayout.addView(creatButton3);

		Button creatButton4 = new Button(context);
		creatButton4.setId(100005);
		creatButton(creatButton4, "home" );
		linearLayout.addView(creatButton4);

		Button creatButton5 = new Button(context);
		creatButton5.setId(100006);
		creatButton(creatButton5, "insertvideo" );
		linearLayout.addView(creatButton5);

	}

	/**
	 * 默认是支持插屏广告，目前配合渠道来处理
	 */
	private static boolean allowInters(Context context) {
		// One channel name removes the inters button; a null context or any other channel keeps
		// it.
		if (context != null) {
			String channelName = getMetaData(context, "UMENG_CHANNEL");
			if("samsung".equals(channelName)){
				UserAppHelper.LogD(DEBUGTAG, "allowInters 自动关闭不支持三星插屏");
				return false;
			}
			return true;
		} else {
			UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
			return true;
		}
	}
	/**
	 * 233、360渠道不支持测试面板，其他渠道默认支持
	 */
	private static boolean allowMarket(Context context) {
		// The listed channel names hide the whole panel; a null context allows it.
		if (context != null) {
			String channelName = getMetaData(context, "UMENG_CHANNEL");
			UserAppHelper.LogD(DEBUGTAG, "allowMarket 当前渠道 "+channelName);
			if("233tg".equals(channelName)||"yxhz".equals(channelName)){
				UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持233市场");
				return false;
			}
			if("360ly".equals(channelName)||"360".equals(channelName)||"360_pay".equals(channelName)){
				UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持360市场");
				return false;
			}

			return true;
		} else {
			UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
			return true;
		}
	}
	/**
	 *  是否需要发请求初始化，仅华为渠道返回true
	 */
	public static boolean needReqInit(Context context) {
		// True only for the listed channel names; a null context or any other channel returns
		// false.
		if (context != null) {
			String channelName = getMetaData(context, "UMENG_CHANNEL");
			UserAppHelper.LogD(DEBUGTAG, "needReqInit 当前渠道 "+channelName);
			if("hwt".equals(channelName)||"huawei".equals(channelName)||"hwpps".equals(channelName)||"huawei_foreign".equals(channelName)){
				UserAppHelper.LogD(DEBUGTAG, "needReqInit 华为初始化自动化关闭状态");
				return true;
			}

		} else {
			UserAppHelper.LogD(DEBUGTAG, "needReqInit context为空");
		}
		return false;
	}
	/**
	 * The switch is the existence of APP_TOOLS/<appKey>_AdTest at the external storage root; the
	 * file's contents are not read.
	 */
	public static boolean getAdTestSwitch(final Context context) {
		String appKey = CommonUtil.getAppKey(Constant.sAppType.name, context);
		String adsToolPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "APP_TOOLS" + File.separator + appKey+"_AdTest";
		File adsToolFile = new File(adsToolPath);
		if(adsToolFile.exists()){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Reads one application meta-data value as a string. A missing key gives the text "null"
	 * through String.valueOf, so the channel comparisons fail and take the default branch. Missing
	 * meta-data returns "". A lookup failure prints the stack trace, then logs the null-context
	 * line and returns "".
	 */
	private static String getMetaData(Context context, String key) {
		if (context != null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null) {
					return String.valueOf(info.metaData.get(key));
				} else {
					UserAppHelper.LogD(DEBUGTAG, "getMetaData info.metaData为空");
				}
				return "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		UserAppHelper.LogD(DEBUGTAG, "getMetaData context为空");
		return "";
	}
	/**
	 * Sets the label and the shared click listener; the id must be set beforehand for
	 * onClickListener to dispatch.
	 */
	private static void creatButton(Button button, String text){
		button.setText(text );
		button.setOnClickListener(onClickListener );
	}

}
