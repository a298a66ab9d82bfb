/*
 * Fetches the ad configuration from a remote config service, first when polling starts and then
 * every 20 minutes, and applies the answer locally. A fixed set of device and app parameters is
 * collected once into mParamsHashMap; each request merges them with per-call values, and getURL
 * packs them into one encrypted query value. A failed request is retried once through
 * startReqBackupCfg while the device is online, and both paths end in onSuccessData, which stores
 * the country, may switch the app id and re-request, and otherwise hands the decrypted JSON on and
 * notifies the listener. onDestroy and reSetRequestQueue tear down and rebuild the queue and
 * scheduler, so calls made after onDestroy send nothing.
 */
package com.jh.configmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.utils.ErrorMsgReportManager;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetworkManager;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.VersionUtils;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUNetConfig {

	public static String API_VER = "5.0";

	//是否是第一次更新配置
	private static final String KEY_FIRST_LOAD = "key_first_load";
	private static final String KEY_COUNTRY ="key_country";
	private static final String URL_CFG = "getAdzCfg.do";


	//--- 请求参数
	public final static String key_ENCODE_DATA = "ENCODE_DATA"; //整体加密的参数名。
	public final static String key_brand = "brand"; //String 设备厂商。 注意：判空
	public final static String key_country = "country"; //String 国家
	public final static String key_timeZone = "timeZone"; //String 设备时区。
	public final static String key_newUser = "newUser"; //是否是当日安装新用户
	public final static String key_pkg = "pkg"; //字符串，产品的包名
	public final static String key_appVer = "appVer"; //字符串，版本
	public final static String key_chnl = "chnl"; //字符串，渠道
	public final static String key_devType = "devType"; //1 表示安卓手机
	public final static String key_osVer = "osVer"; //安卓手机的系统版本
	public final static String key_netType = "netType"; //int，网络类型，0:unkown;1:Wifi;2:2G;3:3G;4:4G;5:5G
	public final static String key_sdkVer = "sdkVer"; //产品的sdk版本
	public final static String key_deviceModel = "deviceModel"; //字符串，设备型号
	public final static String key_constantVer = "constantVer"; //保留参数
	public final static String key_deviceId = "deviceId"; //字符串，设备ID
	public final static String key_apiVer = "apiVer"; //字符串，协议版本，当前版本："5.0"
	public final static String key_cfgVer = "cfgVer"; //字符串，配置版本
	public final static String key_appId = "appId"; //字符串，产品id
	public final static String key_adzTag = "adzTag"; //json字符串
	public final static String key_adzId = "adzId"; //广告单元ID
	public final static String key_errorMsg = "errorMsg"; //错误信息的json字符串
	public final static String key_installTime = "installTime"; //首次安装时间，单位秒
	/**
	 * Config version sent as the plain cfgVer query value; getURL replaces it with the manager's
	 * cfgVer whenever that is non-empty, so it keeps the last non-empty value seen and starts at
	 * "0".
	 */
	private String CFGVER = "0";


	/**
	 * Shared by onSuccessData, to parse AdzConfig, and by getAdzTagJson, to serialize the ad tag.
	 */
	private Gson gson = null;
	private Context ctx;
	private RequestQueue requestQueue;
	//默认20分钟轮询一次
	private ConfigChangeListener mConfigChangeListener; // 接口通知器

	// 请求超时、最大重试次数和重试退避系数
	private static final int ReqRetryIntercalTime = 10 * 1000;
	private static final int ReqRetryMax = 20;
	private static final int ReqTimeOut = 2 * 1000;

	public interface ConfigChangeListener{
		void onConfigChange(); // 配置文件变化回调
	}

	public void setConfigChangeListener(ConfigChangeListener listener){
		this.mConfigChangeListener = listener;
	}

	/**
	 * Base parameters are gathered here, once, from this context; only country is refreshed later,
	 * through putCountryParam.
	 */
	public DAUNetConfig(Context ctx, RequestQueue queue) {
		gson = new Gson();
		this.ctx = ctx;
		requestQueue = queue;
		getBaseParams(ctx);
	}

	/**
	 * onDestroy nulls the executor, so a new one must be created before ReqRotaConfig schedules on
	 * it; getBaseParams overwrites the same keys, so the map does not grow.
	 */
	public void reSetRequestQueue(Context ctx){
		onDestroy();
		this.ctx = ctx;
		requestQueue = Volley.newRequestQueue(this.ctx);
		getBaseParams(ctx);
		service = Executors.newScheduledThreadPool(1);
		ReqRotaConfig();
	}


	ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    /**
     * The first run starts at once, then every 1200 s (20 minutes). Each call adds another
     * periodic task to the same executor.
     */
    public void ReqRotaConfig() {
		Runnable runnable = new ReqRotaTask();
		UserAppHelper.getInstance().registerLauncherTask("DAUNetConfig", false);
        service.scheduleAtFixedRate(runnable, 0, 1200, TimeUnit.SECONDS);
    } 
    
    class ReqRotaTask implements Runnable{
		public void run() {
			startReqCfg();
		}
	}

	/**
	 * After this, startReqCfg still builds a request but never sends it, because the queue is
	 * null. A request under way is cancelled, so its answer never reaches the destroyed config.
	 */
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.cancelAll(request -> true);
			requestQueue.stop();
			requestQueue = null;
		}
		if (service != null) {
			service.shutdownNow();
			service = null;
		}
		if (ctx != null) {
			ctx = null;
		}
	}

	/**
	 * Builds the parameter map and encrypted URL, then queues a GET. Success stops the performance
	 * trace, reports the launcher task done and parses the answer. A failure falls back to the
	 * backup request only while a network connection is present.
	 */
	public void startReqCfg() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DBTClient.getManager(FirePerformanceManager.class).stopTrace("dbt_ad_config");

				UserAppHelper.getInstance().notifyComplateLauncherTask("DAUNetConfig", false);

				onSuccessData(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("配置请求网络失败："+error);
				if (NetworkManager.getInstance().isConnectingNet(ctx))
					startReqBackupCfg();
			}
		};

		DBTClient.getManager(FirePerformanceManager.class).startTrace("dbt_ad_config");

		// 拼请求url和参数
		HashMap<String, Object> params = new HashMap<>();
		params.put(key_appId, DAUAdzManager.getInstance().appId);
		params.put(key_adzTag, getAdzTagJson());
		params.put(key_netType, getConnectionType());
		params.put(key_errorMsg, ErrorMsgReportManager.getInstance().getErrorMsgJson());
		// The base keys never overlap the four per-request keys above, so merge order does not
		// change any value.
		params.putAll(mParamsHashMap);

		// getRootUrl and getBackupRootUrl resolve to the same host and path, so the backup request
		// differs only in its listeners.
		String url = getURL(getRootUrl() + URL_CFG, params);
		DAULogger.LogDByDebug("startReqRotaConfig url : " + url);
		DAULogger.LogDByDebug("startReqRotaConfig mParamsHashMap.get(key_country) : " + mParamsHashMap.get(key_country));
		StringRequest stringRequest = new StringRequest(url, listener,
				errorListener) {

			@Override
			protected boolean useFrameworkEncryption() {
				return true;
			}
		};


		// Each attempt gets a 2000 ms timeout and up to 20 retries. Volley grows the timeout by
		// the backoff factor, so with 0 as that factor every attempt keeps the 2000 ms timeout.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy( ReqTimeOut, ReqRetryMax, 0f));
		if (requestQueue != null)
			requestQueue.add(stringRequest);
	}

	/**
	 * The response is decrypted before parsing; unparseable text, a null bean or an empty code,
	 * appId or cfgVer all end processing with nothing stored.
	 */
	private void onSuccessData (String response) {
		String responseStr = DAUConfigFileManger.getInstance().getDecryptConfig(response);

		AdzConfig jsonBean = null;
		try {
			jsonBean = gson.fromJson(responseStr, AdzConfig.class);
		} catch (Exception e) {
			DAULogger.LogDForConfig("Exception e : " + responseStr);
			return;
		}
		if (jsonBean == null) {
			return;
		}
		if (TextUtils.isEmpty(jsonBean.getCode()) || TextUtils.isEmpty(jsonBean.getAppId()) || TextUtils.isEmpty(jsonBean.getCfgVer())) {
			return;
		}
		// The last character of code picks the action: "…0" stores the country and applies the
		// config, "…1" stores only the country, and any other ending does nothing. For example
		// "1000" does both, "2001" only saves the country.
		if (jsonBean.getCode().endsWith("0") || jsonBean.getCode().endsWith("1")) {
			if(!TextUtils.isEmpty(jsonBean.getCountry())) {
				DAULogger.LogDForConfig("配置请求成功 jsonBean.getCountry() : " + jsonBean.getCountry());
				SharedPreferencesUtil.getInstance().setString(KEY_COUNTRY, jsonBean.getCountry());
				// Refreshes the cached country in the base map so the next request sends it.
				putCountryParam();
			}
		}
		if (jsonBean.getCode().endsWith("0")) {
			// A mismatched app id triggers a new request with the server's id, and this response
			// is dropped instead of applied.
			if (needFixAppId(jsonBean.getAppId()))
				return;
			// The listener fires only when the file manager reports the stored config changed.
			if (DAUConfigFileManger.getInstance().modifyNetConfig(ctx, responseStr)){
				if (mConfigChangeListener != null)
					mConfigChangeListener.onConfigChange();
			}
		}
	}

	/**
	 * Same parameters as startReqCfg, but its success path skips the trace and launcher-task
	 * calls, and its failure is only logged, so no further fallback follows.
	 */
	private void startReqBackupCfg() {
		// 拼请求url和参数
		HashMap<String, Object> params = new HashMap<>();
		params.put(key_appId, DAUAdzManager.getInstance().appId);
		params.put(key_adzTag, getAdzTagJson());
		params.put(key_netType, getConnectionType());
		params.put(key_errorMsg, ErrorMsgReportManager.getInstance().getErrorMsgJson());
		params.putAll(mParamsHashMap);

		String url = getURL(getBackupRootUrl() + URL_CFG, params);
		DAULogger.LogDByDebug("startReqBackupCfg url : " + url);
		DAULogger.LogDByDebug("startReqBackupCfg mParamsHashMap.get(key_country) : " + mParamsHashMap.get(key_country));
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onSuccessData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DAULogger.LogDByDebug("startReqBackupCfg onErrorResponse volleyError : " +volleyError);
			}
		}) {

			@Override
			protected boolean useFrameworkEncryption() {
				return true;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy( ReqTimeOut, ReqRetryMax, 0f));
		if (requestQueue != null)
			requestQueue.add(stringRequest);
	}

	/**
	 * Compares the server's app id with the current one; on a difference it adopts the server's
	 * value and starts a fresh request, returning true so the caller stops.
	 */
	private boolean needFixAppId(String netAppId) {
		DAULogger.LogDForConfig("needFixAppId appId : "+DAUAdzManager.getInstance().appId);
		DAULogger.LogDForConfig("needFixAppId netAppId : "+netAppId);
		if (!TextUtils.equals(DAUAdzManager.getInstance().appId, netAppId)) {
			DAUAdzManager.getInstance().appId = netAppId;
			startReqCfg();
			return true;
		}
		return false;
	}

	private String getBackupRootUrl() {
		return DBTNetHost.getInstance().getBizHost("adscfg")+"/AdsCfgServ/app/";
	}
	private String getRootUrl() {
		return getBackupRootUrl();
	}


	/**
	 * Returns null when params is null or empty. Otherwise every entry becomes key=value joined by
	 * '&', String values URL-encoded and others via toString, and the whole string is encrypted
	 * and appended after ENCODE_DATA=. For {devType=1, brand="a b"} the plain text is
	 * "devType=1&brand=a+b" in HashMap iteration order, and the URL ends "?cfgVer=0&ENCODE_DATA="
	 * plus its encrypted form.
	 */
	public String getURL(String url, HashMap<String, Object> params) {
		if (!TextUtils.isEmpty(DAUAdzManager.getInstance().cfgVer))
			CFGVER = DAUAdzManager.getInstance().cfgVer;

		String result = null;
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(url);
		StringBuilder sb = new StringBuilder();

		if (params != null && params.isEmpty() == false) {
			requestUrl.append("?");
			requestUrl.append("cfgVer");
			requestUrl.append("=");
			requestUrl.append(CFGVER);
			requestUrl.append('&');
			requestUrl.append(DAUNetConfig.key_ENCODE_DATA);
			requestUrl.append('=');
			for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, Object> entry = it.next();
				if (entry.getValue() instanceof String) {
					sb.append(entry.getKey());
					sb.append('=');
					sb.append(urlEncode((String) entry.getValue()));
				} else {
					sb.append(entry.getKey());
					sb.append('=');
					sb.append(entry.getValue());
				}

				if (it.hasNext())
					sb.append('&');
				else {
					// result is set only on the last entry, once the whole parameter string is
					// built.
					result = requestUrl.toString() + EncryptUtil.DBT_EasyEncrypt(sb.toString());
				}
			}
		}
		return result;
	}

	/**
	 * A null value becomes an empty string; if encoding throws, the raw string is returned
	 * unchanged.
	 */
	private String urlEncode(String str) {
		try {
			if (null == str) {
				return "";
			}
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * 网络请求的基础参数
	 */
	HashMap<String, Object> mParamsHashMap = new HashMap<String, Object>();

	/**
	 * installTime is sent in seconds: 5,432,100 ms becomes 5432. brand is lower-cased, or
	 * "unknown" when Build.BRAND is null.
	 */
	private void getBaseParams(Context ctx) {
		mParamsHashMap.put(key_pkg, CommonUtil.getAppPkgName(ctx));
		mParamsHashMap.put(key_appVer, VersionUtils.getInstance().getVersionName(ctx));
		mParamsHashMap.put(key_chnl, ChannelUtil.instance().getAppChannel());
		mParamsHashMap.put(key_devType, 1);
		mParamsHashMap.put(key_osVer,  android.os.Build.VERSION.RELEASE);
		mParamsHashMap.put(key_sdkVer, 6.72);
		mParamsHashMap.put(key_deviceModel, android.os.Build.MODEL);

		DAULogger.LogDForConfig(" key_deviceModel : "+android.os.Build.MODEL);
		mParamsHashMap.put(key_constantVer, 6.72);
		mParamsHashMap.put(key_apiVer, API_VER);
		mParamsHashMap.put(key_deviceId, DevicesUtils.getDeviceId(false));
		mParamsHashMap.put(key_installTime, InstallUtils.getInstance().getFirstInstallTime(ctx) / 1000);
		if(android.os.Build.BRAND != null) {
			mParamsHashMap.put(key_brand, android.os.Build.BRAND.toLowerCase());
		}else{
			mParamsHashMap.put(key_brand, "unknown");
		}
		mParamsHashMap.put(key_timeZone, DevicesUtils.getOsTimeZone(ctx));
		mParamsHashMap.put(key_newUser, getUserLauncher());
		putCountryParam();
	}

	/**
	 * Returns an empty string both when no ad tag is set and when serializing it throws.
	 */
	private String getAdzTagJson() {
		if (DAUAdzManager.getInstance().adzTag != null) {
			String strJson = null;
			try {
				DAULogger.LogE(" getAdzTagJson: " + gson.toJson(DAUAdzManager.getInstance().adzTag));
				strJson = gson.toJson(DAUAdzManager.getInstance().adzTag);
			} catch (Exception e) {
				DAULogger.LogE(" getAdzTagJson Exception: " + e);
				strJson = "";
			}
			return strJson;
		}
		return "";

	}

	/**
	 * A stored country that is null or empty is sent as an empty string, so the key is always
	 * present.
	 */
	private void putCountryParam(){
		String key_country_value =SharedPreferencesUtil.getInstance().getString(KEY_COUNTRY, null);
		if(TextUtils.isEmpty(key_country_value)){
			mParamsHashMap.put(key_country, "");
		}else {
			mParamsHashMap.put(key_country, key_country_value);
		}
	}

	/**
	 * 1 only when the launcher-day count equals exactly 1; any other count, including 0, gives 0.
	 */
	private int getUserLauncher() {
		if (1 == AppLuncherDayUtil.getInstance().getLauncherDays(ctx)) {
			return  1;
		} else {
			return  0;
		}
	}

	/**
	 * Maps the active network to 0 (none or unknown), 1 for Wi-Fi, and 2 to 5 for mobile
	 * generations; any other connection type stays 0.
	 */
	private int getConnectionType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return netType;
		}
		int nType = activeNetworkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = activeNetworkInfo.getSubtype();
			TelephonyManager mTelephony = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
			// LTE while roaming matches none of the later branches and ends as 0.
			if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
				netType = 5;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
					&& !mTelephony.isNetworkRoaming()) {
				netType = 4;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
					&& !mTelephony.isNetworkRoaming()) {
				netType = 3;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
					&& !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else {
				netType = 0;
			}
		}

		return netType;
	}

}
