/*
 * Serves as a base for ad platform adapters: it holds the slot config and the platform config,
 * runs a one-shot request timeout, and turns each ad lifecycle step into a server report, an
 * analytics event and listener callbacks. A typical flow is startTimer, then reportRequestAd, then
 * reportRequestAdScucess or reportRequestAdFail, then reportShowAd, then reportClickAd or
 * reportVideoCompletedAd. The canReport flags carry state between these steps so that each click,
 * completion or error is reported once per cycle. Every report appends an upType code to the query
 * built by getReportParam, and show reports also feed revenue and milestone counters.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must set adzConfig and adPlatConfig (through reSetConfig) before calling any report
 * or getter that reads them. Most of those methods dereference the configs without a null check.
 */
public abstract class DAUAdsAdapter {

	public final static int ADPLAT_ID = 0;

	public static final boolean IS_DBT_API = false;

	//已经初始化为1
	public static int STATE_SUCCESS = 1;
	//初始为非1，非2，非3
	public static int STATE_START = 0;
	//请求广告失败
	public static int STATE_FAIL = 2;
	//在广告正常加载过程中
	public static int STATE_REQUEST = 3;
	//还没开始初始化sdk
	public static int FIRST_START = -1;

	//广告点击/展示次数统计对应的 level 等级
	private static final int[] ads_clcik_nums = new int[] { 1, 3, 5, 10, 20, 50, 100, 200, 500, 1000 };
	/**
	 * Pairs up by index with ads_clcik_nums, so both arrays must keep the same length. Reaching
	 * the count at index i reports level ads_clcik_levels[i].
	 */
	private static final int[] ads_clcik_levels = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	//热更广告位配置
	protected DAUAdzBaseConfig adzConfig;
	// 平台配置
	protected DAUAdPlatDistribConfig adPlatConfig;
	protected Context ctx;
	/**
	 * Each startTimer call replaces this single-thread scheduler, so at most one timeout is
	 * pending per adapter.
	 */
	protected ScheduledExecutorService reqTimeListenerTimer;
	/**
	 * Set to true only by the timeout task in startTimer. Nothing in this class clears it.
	 */
	protected boolean isTimeOut = false;
	/**
	 * Opened by reportShow and closed after the first reported click, so later clicks count as
	 * repeats. startTimer also clears it.
	 */
	protected boolean canReportClick = false;
	protected boolean canReportVideoCompleted = false;
	protected boolean canReportRequestError = false;
	protected boolean canReportShowError = false;

	//图片广告拉取超时时间
	protected int reqOutTime = 2 * 1000;
	

	/**
	 * When false, success, show, click and completion still trigger listener callbacks but send no
	 * server or analytics reports. Show-error reporting is muted too.
	 */
	protected boolean canReportData = true;

	protected int showOutTime = 2 * 1000;

	// 是否增加视频自定义超时时间
	public int getCostomSkipOutTime() {
		return 0;
	}

	public int getReqOutTime() {
		return reqOutTime;
	}

	public void setReqOutTime(int reqOutTime) {
		this.reqOutTime = reqOutTime;
	}

	public int getShowOutTime() {
		return showOutTime;
	}

	/**
	 * A custom skip time above rotaTimeout is returned unchanged. Otherwise rotaTimeout is
	 * multiplied by 1000, so a rotaTimeout of 3 with no custom time gives 3000.
	 */
	public int getRotaTimeOut() {
		int costomSkipOutTime = getCostomSkipOutTime();
		if (costomSkipOutTime > adPlatConfig.rotaTimeout){
			return costomSkipOutTime;
		} else
			return adPlatConfig.rotaTimeout * 1000;
	}

	/**
	 * Stamped by reportRequestAd. reportRequest and reportRequestAdFail use it for cached
	 * requests, and startRotaRequestTime for rotation requests.
	 */
	protected double startRequestTime = System.currentTimeMillis();
	protected double startRotaRequestTime = System.currentTimeMillis();

	//更新配置
	public void reSetConfig(DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
	}

	//获取平台ID
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	/**
	 * Builds a sort key where priority dominates, percent adds a fraction of a priority step, and
	 * platId breaks ties in the millionths. For example, priority 2, percent 0.5 and platId 108
	 * give 250.000108.
	 */
	public double getAdPriorityPercent() {
		return (adPlatConfig.priority + adPlatConfig.percent) * 100
				+ adPlatConfig.platId / 1000000.0;
	}

	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	public double getAdPercent() {
		return adPlatConfig.percent;
	}

	public int getAdGroupId() {
		return adPlatConfig.groupId;
	}

	public Double getShowNumPercent() {
		return 0d;
	}

	public int getState() {
		return mState;
	}

	public boolean getStateRequest(){
		return mState == STATE_REQUEST;
	}

	public boolean getStateSuccess(){
		return mState == STATE_SUCCESS;
	}

	public Double getAdPrice() {
		return adPlatConfig.price;
	}

	// 设置请求广告超时时间
	public void startTimer(int reqOutTimeNum) {
		//注意如果在广告初始化的时候没有赋值为0，需要添加条件
		if (reqOutTimeNum < 0){
			// A negative delay leaves the current timer and the report flags untouched.
			DAULogger.LogE("startTimer time < 0");
			return;
		}
		// Resets all once-per-cycle report gates so a new request starts clean.
		canReportClick = false;
		canReportVideoCompleted = false;
		canReportRequestError = false;
		canReportShowError = false;
		if (reqTimeListenerTimer != null) {
			// shutdownNow cancels the earlier timeout so it cannot fire against the new request.
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
		reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
		reqTimeListenerTimer.schedule(new Runnable() {
			@Override
			public void run() {
				// Runs on the scheduler thread, not the caller's thread. It reports upType=10,
				// notifies the subclass of failure, marks the timeout, then lets the subclass
				// react.
				reportTimeOutFail();
				notifyRequestAdFail("requestTimeOut");
				isTimeOut = true;
				requestTimeOut();
			}
		}, reqOutTimeNum, TimeUnit.MILLISECONDS);
	}

	public void startTimer() {
		DAULogger.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
		startTimer(reqOutTime);
	}

	public void stopTimer(){
		// Call this once a result arrives. Otherwise the pending timeout still fires and reports a
		// failure.
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
	}

	/**
	 * Starts at FIRST_START (-1). Subclasses move it through STATE_START, STATE_REQUEST,
	 * STATE_SUCCESS and STATE_FAIL.
	 */
	protected int mState = FIRST_START;

	@Override
	public Object clone() {
		Object obj = null;
		try{
			// Object.clone gives a shallow copy that shares the configs, the timer and
			// winPriceMap. It returns null here if the runtime class is not Cloneable.
			obj = super.clone();
			return obj;
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
			return null;
		} 
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * 返回接口是否被广告SDK接管 
	 * true : 拦截
	 * false : 不拦截
	 * @return
	 */
	public boolean onBackPressed() {
		return false;
	}

	//准备显示广告
	public void startShowAd() {}

	//暂停停止显示广告
	public abstract void onPause();

	//返回前台继续显示广告
	public abstract void onResume();

	//外部关闭广告
	public abstract void finish();

	// 外部请求拉取广告
	public abstract boolean handle(int adsId);

	public void stopLoad(){}

	//（图片，插屏）拉取成功 需要加载或显示广告
	public abstract void notifyRequestAdSuccess();

	// （图片，插屏）拉取失败
	public abstract void notifyRequestAdFail(String msg);

	//（图片，插屏）请求超时
	public abstract void requestTimeOut();

	//（图片，插屏）展示
	public abstract void notifyShowAd();

	// 展示失败
	public abstract void notifyShowAdError(int errorCode, String errorMsg);

	//（图片）点击
	public abstract void notifyClickAd();

	public String getBannerClickPos(){
		return "";
	}

	public boolean isLoaded() {
		return false;
	}

	public void resetBidShowNumCount() {}

	private ReaAdListener mReaAdListener;

	public void setReaAdListener(ReaAdListener reaAdListener) {
		this.mReaAdListener = reaAdListener;
	}

	public interface ReaAdListener {
		// 请求广告回调
		public void ReqCallBack(Boolean isSuccess);

		// 显示广告回调
		public void ShowCallBack();

		// 点击广告回调
		public void ClickCallBack();

	}

	// 曝光前请求
	public boolean isCacheRequest() {
		return true;
	}

	//第一次请求-----------------------------------------------
	protected void reportRequestAd() {
		// Must run before reportRequest or reportRequestAdFail, because both measure elapsed time
		// from this stamp.
		startRequestTime = System.currentTimeMillis();
		// Allows exactly one failure report for this request.
		canReportRequestError = true;
		String para = getReportParam() + "&upType=1";
		reportSever(para);
		// adsOnNewEvent sends nothing for index 0, so only the server report goes out here.
		adsOnNewEvent(0);
	}

	private void reportSever(String para) {
		DAUConstant.getInstance().reportSever(para);
	}

	private String getReportParam() {
		// Every server report shares these slot and platform identifiers. DAUConstant turns the
		// map into a query string, and callers then append "&upType=..." to it.
		HashMap<String, Object> map = new HashMap<>();
		map.put("adzType", adzConfig.adzType);
		map.put("platformId", adPlatConfig.platId);
		map.put("adzId", adzConfig.adzId);
		map.put("setId", adzConfig.setId);
		map.put("flowGroupId", adzConfig.flowGroupId);
		map.put("rotaId", adzConfig.rotaId);
		map.put("adzReserved", adzConfig.adzReserved);
		map.put("setReserved", adzConfig.setReserved);
		map.put("flowGroupReserved", adzConfig.flowGroupReserved);
		map.put("rotaReserved", adzConfig.rotaReserved);
		return DAUConstant.getInstance().getParam(map);
	}

	//轮播时记录请求开始时间，用于计算非缓存请求的耗时
	protected void setRotaRequestTime() {
		startRotaRequestTime = System.currentTimeMillis();
	}

	public void reportTimeOutFail() {
		String param = getReportParam() + "&upType=10";
		reportSever(param);
	}

	//第一次请求-----------------------------------------------

	//请求成功
	protected void reportRequestAdScucess() {
		// A show error can only be reported after a successful fill.
		canReportShowError = true;
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(true);
		}
		if(canReportData){
			reportRequest();
		}
	}

	protected void reportWaterFallSuccess() {
		// Works like reportRequestAdScucess, but sends no fill report to the server or analytics.
		canReportShowError = true;
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(true);
		}
	}

	protected void reportShowAd() {
		reportShowAd(null, 0);
	}

	protected void reportShowAd(String price, int priceType) {
		if (mReaAdListener != null) {
			mReaAdListener.ShowCallBack();
		}
		if (canReportData) {
			reportShow(price, priceType);
		}
	}

	protected void reportShowAdError(int errorCode, String errorMsg) {
		// Reports at most one show error per fill, as event index 7.
		if (!canReportShowError) {
			return;
		}
		canReportShowError = false;
		if (canReportData) {
			//埋点展示失败 index 7
			adsOnNewEventError(7, errorCode, errorMsg);
		}
	}

	//点击
	protected void reportClickAd() {
		// A click before any show, or after the first click has been reported, is logged only as a
		// repeat click event (reClick=1). The listener is not called in that case.
		if (!canReportClick) {
			adsOnNewEvent(3,1);
			return;
		}
		if (mReaAdListener != null) {
			mReaAdListener.ClickCallBack();
		}
		if (canReportData) {
			reportClick();
		}
	}

	//视频播放完成
	protected void reportVideoCompletedAd() {
		// Completion counts only after a reported show in the current cycle.
		if (!canReportVideoCompleted) {
			return;
		}
		if (canReportData) {
			reportVideoComplete();
		}
	}

	//点击分割----------------------------------------------------------
	protected void reportRequest() {
		double endTime = System.currentTimeMillis();
		double fillTime = 0;
		//轮播不影响曝光前请求
		if (isCacheRequest()){
			// Rotation requests measure from setRotaRequestTime, so that the cached-request stamp
			// is not overwritten.
			fillTime = (endTime - startRequestTime) / 1000;
		}else {
			fillTime = (endTime - startRotaRequestTime) / 1000;
		}
		// Caps the fill time at 300 seconds. A 1234 ms fill is formatted as "1.2".
		final double limitTime = 5 * 60;
		if (fillTime > limitTime) {
			fillTime = limitTime;
		}
		String backTime = String.format(Locale.US, "%.1f", fillTime);
		DAULogger.LogE(" 请求成功 耗时 : " + backTime);
		String param = getReportParam() + "&upType=2&fillTime=" + backTime;
		reportSever(param);
		//埋点请求成功请求 index 1
		adsOnNewEvent(1);
	}

	//请求失败
	protected void reportRequestAdFail(String msg) {
		// The listener hears about every failure, even when the report below is skipped.
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(false);
		}
		if (!canReportRequestError){
			return;
		}
		canReportRequestError = false;
		// The server failure report (upType=23) goes out only if the online config
		// REPORT_REQUEST_AD_FAIL is true. It uses the same 300 second cap as reportRequest, via
		// the limitTime field.
		if (TypeUtil.ObjectToBooleanDef(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),false)){
			//有请求才有失败
			double endTime = System.currentTimeMillis();
			double backTime = 0;
			//轮播不影响曝光前请求
			if (isCacheRequest()){
				backTime = (endTime - startRequestTime) / 1000;
			}else {
				backTime = (endTime - startRotaRequestTime) / 1000;
			}
			if (backTime > limitTime) {
				backTime = limitTime;
			}
			String backTime_S = String.format(Locale.US, "%.1f", backTime);
			String param = getReportParam() + "&upType=23" + "&backTime=" + backTime_S;
			DAULogger.LogE("reportRequestAdFail backTime : " + backTime_S);
			DAULogger.LogE("reportRequestAdFail param : " + param);
			reportSever(param);
		}
		//埋点请求失败 index 6
		adsOnNewEventError(6, 0, msg);
	}

	protected void reportShow(String price, int priceType) {
		String param;
		// Opens the click and completion gates for this impression.
		canReportClick = true;
		canReportVideoCompleted = true;
		//只会在show的时候判断竞胜价格是否有赋值
		String winMapParem = getWinMapParem();
		// Appends any bidding win entries from winPriceMap, in HashMap order, after the game
		// parameters.
		param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=3" + winMapParem;
		// Price fields are added only when a non-empty price comes with a non-zero priceType. A
		// null price from reportShowAd() skips them.
		if (!TextUtils.isEmpty(price) && priceType != 0) {
			param = param + "&showPrice=" + price + "&priceType=" + priceType;
			DAULogger.LogE("showPrice : " + price +" priceType:"+priceType);
		}
		DAULogger.LogE("param : " +param);
		reportSever(param);
		// Runs before the banner filter below, so revenue is reported even when the show event is
		// filtered out.
		adsRevenueOnNewEvent(price);
		// 插屏展示次数统计
		if (adzConfig.adzType == 1) {
			handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
		}
		if (adzConfig.adzType == 0){
			// For adzType 0, a failing AdReportFilter skips only the show event (index 2).
			if(!StatisticFilter.getInstance().AdReportFilter())return;
		}
		//埋点显示成功 index 2
		adsOnNewEvent(2);
	}

	protected void reportShow() {
		reportShowAd(null, 0);
	}

	//有点击
	protected void reportClick() {
		// Applies the same guard as reportClickAd, because subclasses may call reportClick
		// directly.
		if (!canReportClick){
			adsOnNewEvent(3,1);
			return;
		}
		// Closing the gate makes the next click in this impression a repeat.
		canReportClick = false;
		String pos = "";
		// Only adzType 0 adds a pos parameter, taken from getBannerClickPos, which is empty by
		// default.
		if (adzConfig.adzType == 0){
			pos = "&pos=" + getBannerClickPos();
		}
		DAULogger.LogD("reportClickAd clickPos : " +pos);
		String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=4" + pos;
		DAULogger.LogD("reportClickAd param : " +param);
		reportSever(param);
		//埋点点击 index3
		adsOnNewEvent(3);
		// 插屏点击次数统计
		if (adzConfig.adzType == 1) {
			handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
		}

	}

	//视频播放完成
	protected void reportVideoComplete() {
		if (!canReportVideoCompleted) {
			return;
		}
		// Ensures a single completion report per impression.
		canReportVideoCompleted = false;
		String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=16";
		DAULogger.LogD("reportVideoComplete CompleteType : &upType=16");
		reportSever(param);
		//埋点播放完成 index 5
		adsOnNewEvent(5);
		// 视频播放完成次数统计
		if (adzConfig.adzType == 4) {
			// The counter is incremented only for adzType 4, under the key "video_click_level".
			handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
		}
	}

	public void onShowDelay() {
	};

	
	protected void reportIntersClose(int closeCutdownTime) {
		// closeCutdownTime is passed through as is in itstCloseTime.
		String param = getReportParam() + "&upType=13" + "&itstCloseTime=" + closeCutdownTime;
		reportSever(param);
	}


	//曝光前竞价----------------------------------------------
	//bidder出价请求
	public void reportBidPriceRequest() {
		String param = getReportParam() + "&upType=17";
		DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价请求 17 param : ");
		reportSever(param);
	}

	//bidder出价请求成功
	public void reportBidPriceRequestSuccess() {
		String param = getReportParam() + "&upType=18";
		DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价成功 18 param : ");
		reportSever(param);
	}

	//bidder出价请求失败
	public void reportBidPriceRequestFail(String str) {
		String param = getReportParam() + "&upType=19" + "&priceError=" + str;
		DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价失败 19 param : ");
		reportSever(param);
	}

	//bidder竞胜
	public void reportBidPriceHeigh() {
		String param = getReportParam() + "&upType=15";
		DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价胜出 15 param : ");
		DAUConstant.getInstance().reportSever(param);
	}

	// 上报广告价格
	public void reportPrice(String price, int priceType) {
		// The price string goes into the query unencoded, for example "500000.0" from
		// adsRevenueOnNewEvent.
		String param = getReportParam() + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22";
		DAULogger.LogE("DAUAdsAdapter reportPrice : " +param);
		DAUConstant.getInstance().reportSever(param);
	}


	//------埋点------------------------------------------------------------------------------------

	private String[] dbt_ad_event = new String[] { "dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click",
			"dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError",
			"dbt_ad_showError" };
	/**
	 * Indexed by adzUnionType, so that value must be 0 or 1 or the lookup throws.
	 */
	private String[] jhsdk_key = new String[] { "dbt", "admob" };
	private final double limitTime = 5 * 60;
	public void adsOnNewEvent(int eventId) {
		adsOnNewEvent(eventId,0);
	}

	//index 2 3 4 5
	public void adsOnNewEvent(int eventId,int isRepeat) {
		// Only indices 2 to 5 send an event; 0 and 1 pass through silently. The array index
		// selects the name, so 3 sends dbt_ad_click.
		if (eventId == 2|| eventId == 3 || eventId == 4 || eventId == 5) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
			map.put("appId", DAUAdzManager.getInstance().appId);
			map.put("adzId", adzConfig.adzId);
			map.put("platId", adPlatConfig.platId);
			map.put("adzCode", adzConfig.adzCode);
			map.put("setId", adzConfig.setId);
			map.put("flowGroupId", adzConfig.flowGroupId);
			map.put("rotaId", adzConfig.rotaId);
			//点击是否重复
			if (eventId == 3){
				// isRepeat is 1 when the click came while the click gate was closed.
				map.put("reClick", isRepeat);
			}
			// Game properties are added last, so any matching key in them replaces the ad fields
			// above.
			map.putAll(StatisticFilter.getInstance().getGameProperties());

			StatisticUtils.onNewEvent(dbt_ad_event[eventId], map,  new int[] { 1, 4 });
		}
	}

	//index 6 7
	public void adsOnNewEventError(int eventId, int errorId, String errorMsg) {
		if (eventId == 6){
			// Request errors (index 6) pass through AdReportFilter. Show errors (index 7) always
			// send.
			if(!StatisticFilter.getInstance().AdReportFilter())return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
		map.put("appId", DAUAdzManager.getInstance().appId);
		map.put("adzId", adzConfig.adzId);
		map.put("platId", adPlatConfig.platId);
		map.put("adzCode", adzConfig.adzCode);
		map.put("setId", adzConfig.setId);
		map.put("flowGroupId", adzConfig.flowGroupId);
		map.put("rotaId", adzConfig.rotaId);
		map.put("adzErrorCode", errorId);
		map.put("adzErrorMsg", errorMsg);
		map.putAll(StatisticFilter.getInstance().getGameProperties());

		StatisticUtils.onNewEvent(dbt_ad_event[eventId], map ,  new int[] { 1, 4 });
	}

	/**
	 * Filled by setWinMap and read at show time as query pairs. Its winPrice key is also used as a
	 * fallback revenue for bidding platforms.
	 */
	HashMap<String,String> winPriceMap = new HashMap<>();
	private String getWinMapParem(){
		String param= "";
		// An empty map adds nothing. The entries {winPrice:0.3} produce "&winPrice=0.3".
		for (Map.Entry<String, String> entry : winPriceMap.entrySet()){
			param += "&"+entry.getKey()+"="+entry.getValue();
		}
		DAULogger.LogD("getWinMapParem param : " +param);
		return param;
	}

	//竞胜传递的竞胜价格
	public void setWinMap(HashMap<String, String> winPriceMap) {
		DAULogger.LogD("setWinMap winPriceMap : " + winPriceMap);
		// Stores the caller's map itself rather than a copy, so later changes by the caller show
		// up in the next show report.
		this.winPriceMap = winPriceMap;
	}

	private void clearWinMap() {
		winPriceMap.clear();
	}

	//广告价格回调
	public void adsRevenueOnNewEvent(String adPrice) {
		if(adzConfig == null || adPlatConfig == null) return;
		boolean isBid = false;
		//判断平台是不是竞价
		if (adzConfig.bidPlatVirIds != null && adzConfig.bidPlatVirIds.size() > 0) {
			for (DAUBiddingConfig biddingConfig : adzConfig.bidPlatVirIds) {
				if (adPlatConfig.platId == biddingConfig.platformId) {
					DAULogger.LogD("adsRevenue isBid: true platId:" +adPlatConfig.platId);
					// 竞价
					isBid = true;
					break;
				}
			}
		}
		//竞价平台不使用配置价格
		double adzPrice = adPlatConfig.price;
		// For bidding platforms the configured price is dropped, so only the SDK revenue or the
		// win price can set the value.
		if (isBid){
			adzPrice = 0;
		}
		double revenue = TypeUtil.ObjectToDouble(adPrice);
		double winPrice = 0;
		// A missing winPrice key leaves winPrice at 0, which means no value.
		if (winPriceMap.containsKey("winPrice")){
			winPrice = TypeUtil.ObjectToDouble(winPriceMap.get("winPrice"));
		}

		/**
		 * 优先采用 sdk 回传的实时价格，缺失时参考配置给出的广告平台价格
		 */

		//竞价的价格
		if (isBid){
			/**
			 * 1. 竞胜价格 sdk 放在 winMap 里面
			 * 2. sdk 回传的实时价格放在 adsRevenueOnNewEvent 参数上面，有值时优先
			 */
			//把竞价成功上报
			if (winPrice != 0) {
				adzPrice = winPrice;
			}
			// SDK revenue takes priority over the win price. With win 0.3 and revenue 0.5,
			// adzPrice ends up as 0.5.
			if (revenue != 0) {
				adzPrice = revenue;
			}
			if (adzPrice != 0){
			// Scales the price to millionths before reporting. 0.5 becomes "500000.0", sent with
			// priceType 1.
			String price = adzPrice * 1E06 + "";
				reportPrice(price, 1);
			}
		}else {
			//非竞价的价格
			/**
			 * 如果收入实时回调缺失，则收入以广告联盟配置为准
			 */
			if (revenue != 0){
				// A non-bidding platform uses SDK revenue when it is non-zero, and otherwise its
				// configured price.
				adzPrice = revenue;
			}
		}
		//如果收入为0上报不计算收入
		if (adzPrice == 0){
			// A zero result from every source sends no ads_revenue event.
			return;
		}
		//ad_revenue
		DAULogger.LogD("adsRevenue revenue: " + adzPrice);
		HashMap<String, Object> map = new HashMap<>();
		map.put("revenue", adzPrice);
		map.put("platId", adPlatConfig.platId);
		map.put("adzCode", adzConfig.adzCode);
		map.put("rate", adPlatConfig.rate);
		map.put("currency", "USD");
		StatisticHelper.onNewEvent("ads_revenue", map,  new int[] { 1 });
	}


	// 广告点击次数进行统计
	private void handleAdsLevel(Context context, String key) {
		// A persistent counter per key, incremented once per call. It survives restarts through
		// SharedPreferences.
		int clickNum = (SharedPreferencesUtil.getInstance().getInt(key, 0))+1;
		SharedPreferencesUtil.getInstance().setInt(key , clickNum);
		// Fires only on an exact threshold match. The 10th count reports level 4, and counts such
		// as 11 or beyond 1000 report nothing.
		for (int i = 0; i < ads_clcik_nums.length; i++) {
			if (clickNum == ads_clcik_nums[i]) {
				onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
				break;
			}
		}
	}

	// 广告点击次数进行统计
	private static void onEventByAdsClickNum(Context context, String eventName, int value) {

		DAULogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventName + "，等级：" + value);
		HashMap<String,Object> map = new HashMap<>();
		map.put("level", value);
		StatisticHelper.onNewEvent(eventName, map,  new int[] { 1 });
		// The Appsflyer and Firebase event name carries the level as a suffix, for example
		// "inters_show_level_4".
		String afKey = eventName + "_" + value;
		AppsflyerHelper.onEvent(afKey);
		FirebaseHelper.onEvent(afKey);
	}

	
	//----------------------新 垂直开屏日志
	
	/**
	 * 垂直开屏日志
	 */
		public void reportVSplashRequest() {
			
			// Reuses the request-success code upType=2 and marks it with isVSplash=1. The show and
			// click variants below use upType 3 and 4 in the same way.
			String param = getReportParam() + "&upType=2" + "&isVSplash=1";
			DAULogger.LogD("reportVSplashRequest param : " +param);
			reportSever(param);
		}

		public void reportVSplashShow() {

			String param = getReportParam() + "&upType=3" + "&isVSplash=1";
			DAULogger.LogD("reportVSplashShow param : " +param);
			reportSever(param);
		}

		public void reportVSplashClick(){
			
			String param = getReportParam() +  "&upType=4" + "&isVSplash=1";
			DAULogger.LogD("reportVSplashClick param : " +param);
			reportSever(param);
			
		}
}
