/*
 * Reports ad revenue from AdMob paid events, AppLovin MAX ads and a fixed "DBT" source as an
 * "ads_revenue" statistic event. Each report is also forwarded to an AdsRevenueReport that is
 * created and initialised in the constructor. All three paths build the same keys (revenue,
 * platform id, adz code, class name, precision), and the MAX and DBT paths turn their precision
 * into an integer first. The class also builds consent-aware AdMob requests and offers the Android
 * version check that adapters run before loading, all reached through one lazily created shared
 * instance.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.utils.DAULogger;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;

public class AdmobManager {
	public static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
	static AdmobManager instance = null;
	private static String EVENT_ID = "ads_revenue";
	private static String KEY_REVENUT = "revenue";
	private static String KEY_PLATID = "platId";
	private static String KEY_ADZCODE = "adzCode";
	private static String KEY_CLASSNAME = "ad_class_name";
	private static String KEY_PRECISION = "precision_type";
	private AdsRevenueReport admobLTVReport;
	private static final String  TYPE_ESTIMATED = "estimated";
	private static final String  TYPE_PUBLISHER_DEFINED = "publisher_defined";// 类型：用户自定义
	private static final String  TYPE_EXACT = "exact";
	private static final String  TYPE_UNDEFINED = "undefined";
	/**
	 * Double-checked locking: only the first caller creates the instance, and later calls return
	 * it without taking the lock.
	 */
	public static AdmobManager getInstance() {
		if (instance == null) {
			synchronized (AdmobManager.class) {
				if (instance == null) {
					instance = new AdmobManager();
				}
			}
		}
		return instance;
	}

	public AdmobManager() {
		admobLTVReport = new AdsRevenueReport();
		admobLTVReport.init();
	}
	public void init() {
	}

	/**
	 * Converts micros to currency units and names the event after the last dot-separated part of
	 * placementId. For example, 2500 micros under "com.google.ads.mediation.admob.AdMobAdapter"
	 * gives revenue 0.0025 and class name "AdMobAdapter". The library's precision integer is
	 * passed on unchanged, and the full placementId goes to the revenue reporter.
	 */
	public void reportAdmobAppPurchase(AdValue adValue,int platId ,DAUAdzBaseConfig adzBaseConfig,String placementId){
		// split takes a regex, so the dot must be escaped; a placementId without dots yields
		// itself as the only element.
		String[] strings = placementId.split("\\.");
		String className = strings[strings.length-1];
		double revenut = (double) adValue.getValueMicros() / 1000000;
		DAULogger.LogDByDebug("Admob reportAppPurchase revenut : "+revenut
				+" platId : "+platId + "  adzType : "+adzBaseConfig.adzCode + " name : "+className
				+"  precisionType : "+adValue.getPrecisionType());
		HashMap<String, Object> event = new HashMap();
		event.put(KEY_REVENUT, revenut);
		event.put(KEY_PLATID, platId);
		event.put(KEY_ADZCODE, adzBaseConfig.adzCode);
		event.put(KEY_CLASSNAME, className);
		event.put(KEY_PRECISION, adValue.getPrecisionType());
		StatisticHelper.onNewEvent(EVENT_ID, event, new int[] { 1 });
		if(null != admobLTVReport){
			admobLTVReport.reportAdsReveue((float) revenut, platId, adzBaseConfig.adzCode, placementId, adValue.getPrecisionType());
		}
	}

	public void reportMaxAppPurchase(MaxAd maxAd,int platId ,DAUAdzBaseConfig adzBaseConfig,String placementId){
		double revenut = maxAd.getRevenue();
		int adValue = 0;
		DAULogger.LogDByDebug("DAUAdsManagerMax ---NetworkName "+maxAd.getNetworkName()
				+" NetworkPlacement "+maxAd.getNetworkPlacement()
				+" Placement "+maxAd.getPlacement());
		DAULogger.LogDByDebug("DAUAdsManagerMax ---AdUnitId "+maxAd.getAdUnitId()
				+" AdReviewCreativeId "+maxAd.getAdReviewCreativeId()+
				"  precisionType : "+maxAd.getRevenuePrecision());
		DAULogger.LogDByDebug("Max reportAppPurchase revenut : "+revenut
				+" platId : "+platId + "  adzType : "+adzBaseConfig.adzCode + " name : "+placementId
				+"  precisionType : "+maxAd.getRevenuePrecision());
		String precision = maxAd.getRevenuePrecision();
		// Maps MAX precision strings to integers so this path reports precision as a number, like
		// the AdMob path: estimated 1, publisher_defined 2, exact 3.
		switch (precision){
			case TYPE_ESTIMATED:
				adValue = 1;
				break;
			case TYPE_EXACT:
				adValue = 3;
				break;
			case TYPE_PUBLISHER_DEFINED:
				adValue = 2;
				break;
			// default falls through into the undefined case, so any unrecognised precision string
			// is reported as 0.
			default:
			case TYPE_UNDEFINED:
				adValue = 0;
				break;
		}

		DAULogger.LogDByDebug("Max reportAppPurchase revenut type : "+adValue);
		HashMap<String, Object> event = new HashMap();
		event.put(KEY_REVENUT, revenut);
		event.put(KEY_PLATID, platId);
		event.put(KEY_ADZCODE, adzBaseConfig.adzCode);
		event.put(KEY_CLASSNAME, placementId);
		event.put(KEY_PRECISION, adValue);
		StatisticHelper.onNewEvent(EVENT_ID, event, new int[] { 1 });
		if(null != admobLTVReport){
			admobLTVReport.reportAdsReveue((float) revenut, platId, adzBaseConfig.adzCode, placementId, adValue);
		}
	}

	/**
	 * Revenue arrives already computed by the caller. Precision is 2, or 3 when isExact is set,
	 * and the event also records the platform rate and a fixed USD currency.
	 */
	public void reportDBTAppPurchase(double revenut, DAUAdPlatDistribConfig adPlatDistConfig, DAUAdzBaseConfig adzBaseConfig, boolean isExact){
		int adValue = 2;
		if(isExact){
			adValue = 3;
		}
		DAULogger.LogDByDebug("DBT reportAppPurchase revenut : "+revenut
				+" platId : "+adPlatDistConfig.platId + "  adzType : "+adzBaseConfig.adzCode + " name : DBT"
				+"  precisionType : "+adValue);
		HashMap<String, Object> event = new HashMap();
		event.put(KEY_REVENUT, revenut);
		event.put(KEY_PLATID, adPlatDistConfig.platId);
		event.put(KEY_ADZCODE, adzBaseConfig.adzCode);
		event.put(KEY_CLASSNAME, "DBT");
		event.put(KEY_PRECISION, adValue);
		event.put("rate", adPlatDistConfig.rate);
		event.put("currency", "USD");
		StatisticHelper.onNewEvent(EVENT_ID, event, new int[] { 1 });
		if(null != admobLTVReport){
			admobLTVReport.reportAdsReveue((float) revenut, adPlatDistConfig.platId, adzBaseConfig.adzCode, "DBT", adValue);
		}
	}

	/**
	 * When GDPR consent does not allow personalised ads, adds the extra "npa"=1 for the AdMob
	 * adapter, which requests non-personalised ads; otherwise the extras bundle stays empty.
	 */
	public AdRequest getRequest(Context context){
		Bundle extras = new Bundle();
		boolean isShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
		if(!isShowPersonalAds){
			extras.putString("npa", "1");
		}
		AdRequest request = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
		return request;
	}
	/**
	 * API level 23 is Android 6.0; the video adapter refuses to request ads below it.
	 */
	public boolean isUnderAndroid6(){
		return Build.VERSION.SDK_INT < 23;
	}
}
