/*
 * Counts ad load failures with code 0, both in total and for three exact messages, and compares
 * the counts with thresholds from the online parameter "admob_request_error_msg_count". When any
 * nonzero threshold is reached, it sets a flag and resets the request queue of the ad network
 * config. init must run first: it parses the thresholds, zeroes the counters and creates the Gson
 * that getErrorMsgJson uses. reportErrorMsg adds to the counters and checks them, reportAdSuccess
 * zeroes them until a trigger has happened, and getErrorMsgJson serializes the current counts.
 */
package com.jh.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jh.configmanager.DAUNetConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgReportManager {
    private static final String TAG = "DAU-ErrorMsgManager";
    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile ErrorMsgReportManager mInstance;

    //本地存储的每种异常出现的次数
    public HashMap<String, Integer> errorMsgMap = new HashMap<>();
    //线上配置的，每种异常出现次数的累计触发条件
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<>();

    /**
     * Only reportErrorMsg sets this, and nothing in this class clears it. Once it is set, counting
     * and success resets stop for the life of the instance, and the counters stay frozen.
     */
    private boolean hasRequested = false;
    private Gson gson = null;

    private static final String key_errorCode0 = "errorCode0"; //ErrorCode=0时的总异常次数
    private static final String key_net_error = "net_error"; //网络错误
    private static final String key_connect_error = "connect_error"; //连接错误
    private static final String key_fail_load = "fail_load"; //加载失败

    /**
     * reportErrorMsg matches these texts by exact equality. Any other message still counts toward
     * errorCode0 but toward no specific key.
     */
    private static final String value_net_error = "net error 网络错误";
    private static final String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";
    private static final String value_fail_load = "FailedToLoad = 0";

    //单例
    public static ErrorMsgReportManager getInstance() {
        if (mInstance == null) {
            synchronized (ErrorMsgReportManager.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMsgReportManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        getOnlineParamErrorCount();
    }

    /**
     * @description：获取线上配置的异常次数
     */
    private void getOnlineParamErrorCount() {
        // getErrorMsgJson uses this instance, so it depends on init having run.
        gson = new Gson();
        String mErrorMsgStr = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count"), "");
        Log.e(TAG, "getOnlineParamErrorCount Str " + mErrorMsgStr);
        // Cleared before validation, so an empty or malformed value leaves the map empty.
        // reportErrorMsg, reportAdSuccess and shouldRequestAdConfig then return early.
        configErrorMsgMap.clear();
        if (TextUtils.isEmpty(mErrorMsgStr)) {
            return;
        }
        
        // Example: "5,3,0,2" gives errorCode0 5, net_error 3, connect_error 0 and fail_load 2;
        // "5,3,2" has three parts and is ignored.
        String[] mErrorMsgStrArr = mErrorMsgStr.split(",");
        if (mErrorMsgStrArr.length != 4) {
            return;
        }

        // A part that does not parse becomes 0. shouldRequestAdConfig skips 0 thresholds, so that
        // category can never trigger.
        configErrorMsgMap.put(key_errorCode0, TypeUtil.ObjectToIntDef(mErrorMsgStrArr[0], 0));
        configErrorMsgMap.put(key_net_error, TypeUtil.ObjectToIntDef(mErrorMsgStrArr[1], 0));
        configErrorMsgMap.put(key_connect_error, TypeUtil.ObjectToIntDef(mErrorMsgStrArr[2], 0));
        configErrorMsgMap.put(key_fail_load, TypeUtil.ObjectToIntDef(mErrorMsgStrArr[3], 0));

        Log.e(TAG, "getOnlineParamErrorCount configErrorMsgMap " + configErrorMsgMap);

        // Counters are zeroed only after a config is accepted, so every threshold key also exists
        // here. shouldRequestAdConfig relies on that when it unboxes the counts.
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

    /**
     * @description：累计错误信息次数，满足条件后重新请求配置
     */
    public void reportErrorMsg(LoadErrorBean mLoadErrorBean) {
        Log.e(TAG, "reportErrorMsg code " + mLoadErrorBean.getCode() + " msg " + mLoadErrorBean.getMessage());

        //只统计errorCode = 0的时候的Msg
        if (mLoadErrorBean.getCode() != 0) {
            return;
        }

        //已触发发送条件，不用再去统计次数了
        if (hasRequested) {
            Log.e(TAG, "reportErrorMsg 已触发条件，不需要本地累计并再次统计上报 ");
            return;
        }

        //线上未提供参数直接return
        if (configErrorMsgMap.size() == 0) {
            return;
        }

        // A null message makes the String switch throw NullPointerException. It is caught here
        // after the errorCode0 total has already gone up, and the threshold check below still
        // runs.
        try {
            //累积errorCode = 0的总数，并更新local
            if (errorMsgMap.containsKey(key_errorCode0)) {
                int errorCode0Count = errorMsgMap.get(key_errorCode0);
                errorMsgMap.put(key_errorCode0, ++errorCode0Count);
            } else {
                errorMsgMap.put(key_errorCode0, 1);
            }

            //累积每种异常的Msg次数，并更新local
            //目前只检测了三种
            String msg = mLoadErrorBean.getMessage();
            // The String switch uses equals, so a message with any extra or missing text matches
            // no case and leaves the per-message counters unchanged.
            switch (msg) {
                case value_net_error:
                    if (errorMsgMap.containsKey(key_net_error)) {
                        int errorMsgCount = errorMsgMap.get(key_net_error);
                        errorMsgMap.put(key_net_error, ++errorMsgCount);
                    } else {
                        errorMsgMap.put(key_net_error, 1);
                    }
                    break;
                case value_connect_error:
                    if (errorMsgMap.containsKey(key_connect_error)) {
                        int errorMsgCount = errorMsgMap.get(key_connect_error);
                        errorMsgMap.put(key_connect_error, ++errorMsgCount);
                    } else {
                        errorMsgMap.put(key_connect_error, 1);
                    }
                    break;

                case value_fail_load:
                    if (errorMsgMap.containsKey(key_fail_load)) {
                        int errorMsgCount = errorMsgMap.get(key_fail_load);
                        errorMsgMap.put(key_fail_load, ++errorMsgCount);
                    } else {
                        errorMsgMap.put(key_fail_load, 1);
                    }
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, " reportErrorMsg e : " + e.getMessage());
        }

        Log.e(TAG, " reportErrorMsg errorMsgMap : " + errorMsgMap);
        //判断是否满足再次请求条件
        boolean shouldRequest = shouldRequestAdConfig();
        Log.e(TAG, " shouldRequest " + shouldRequest);
        //未触发条件，不再请求
        if (!shouldRequest) {
            return;
        }
        // Set before looking up the config, so later reports return early even when
        // getDAUNetConfig yields null and no reset happens.
        hasRequested = true;
        DAUNetConfig mDAUNetConfig = DAUAdzManager.getInstance().getDAUNetConfig();
        if(mDAUNetConfig != null) {
            mDAUNetConfig.reSetRequestQueue(UserAppHelper.curApp());
        }
    }

    /**
     * @description：广告请求返回成功后，清零所有异常出现的次数
     */
    public void reportAdSuccess() {
        // After a trigger the counts are kept, so getErrorMsgJson still reports the values that
        // caused it.
        if (hasRequested) {
            Log.e(TAG, "reportAdSuccess 已触发条件，请求成功不需要清零 ");
            return;
        }

        if (configErrorMsgMap.size() == 0) {
            return;
        }
        // Thresholds then measure failures since the last successful ad response.
        errorMsgMap.put(key_errorCode0, 0);
        errorMsgMap.put(key_net_error, 0);
        errorMsgMap.put(key_connect_error, 0);
        errorMsgMap.put(key_fail_load, 0);
    }

    /**
     * @return 是否满足再次请求
     * @description: 满足任何条件即返回true
     * 例如L : [0, 0, 0, 0]
     * 线上C : [1, 1, 1, 1]
     * 只要满足一个异常次数: L >= C（C不为0），返回true
     */
    private boolean shouldRequestAdConfig() {
        if (configErrorMsgMap.size() == 0) return false;
        boolean shouldRequest = false;
        // HashMap order is unspecified, but only whether some entry reaches its threshold matters,
        // so the loop stops at the first hit.
        for (Map.Entry<String, Integer> mEntry : configErrorMsgMap.entrySet()) {
            String key = mEntry.getKey();
            int configValue = mEntry.getValue();
            if (configValue != 0) {
                int errorMsgValue = errorMsgMap.get(key);
                if (errorMsgValue >= configValue) {
                    shouldRequest = true;
                    break;
                }
            }
        }

        return shouldRequest;
    }

    public String getErrorMsgJson() {
        // An empty map gives an empty string rather than "{}". Without init, gson is null; the
        // exception is caught and an empty string is returned as well.
        if (errorMsgMap != null && errorMsgMap.size() > 0) {
            try {
                DAULogger.LogE(" getErrorMsgJson: " + gson.toJson(errorMsgMap));
                return gson.toJson(errorMsgMap);
            } catch (Exception e) {
                DAULogger.LogE(" getErrorMsgJson Exception: " +e);
            }
        }
        return "";
    }

    /**
     * Holds a failure's code and message for reportErrorMsg, which counts only code 0.
     */
    public static class LoadErrorBean {

        int code;
        String message;

        public LoadErrorBean(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
