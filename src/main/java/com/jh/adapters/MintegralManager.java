/*
 * Keeps one process-wide Mintegral SDK initialisation that the adapters share. initSDK starts init
 * only when no attempt is in flight and queues the caller's listener, first passing EEA consent to
 * the SDK. On success every queued listener is called and the queue is cleared. isInit reads the
 * static init flag, which the adapters check before asking for init.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.jh.utils.DAULogger;
import com.mbrg.adapter.custom.common.MBridgePrivacySettings;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：Mintegral SDK 初始化管理，防止重复初始化
 */
public class MintegralManager {
    private static final String TAG = "MintegralManager";
    private static MintegralManager instance;
    private volatile boolean isRequesting = false;
    /**
     * Static and set only by the SDK callbacks: true after a successful init, false after a failed
     * one.
     */
    private static boolean init = false;
    /**
     * Not cleared on failure, so listeners queued for a failed attempt are called on the next
     * successful init.
     */
    private List<onInitListener> listenerList = new ArrayList<>();

    private MintegralManager() {
    }

    public static MintegralManager getInstance() {
        if (null == instance) {
            synchronized (MintegralManager.class) {
                if (null == instance) {
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }


    public void initSDK(Context ctx, String appid, String appkey) {
        initSDK(ctx, appid, appkey, null);
    }

    public void initSDK(Context ctx, String appid, String appkey, onInitListener listener) {
        log("开始初始化 MTG版本：MAL_16.3.51");
        // This method does not consult init. The adapters call isInit first and only come here
        // when it is false.
        if (!isRequesting) {
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }

            if (ctx != null) {
                // Consent is passed only when ctx is non-null and the location is in the EEA or
                // unknown.
                boolean isEEA = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx); //获取欧盟状态
                boolean isAllow = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);//获取同意状态
                DAULogger.LogDByDebug("Mintegral Adapter 初始化 GDPR是否位于欧盟：" + isEEA + " GDPR是否同意个性化广告：" + isAllow);
                if (isEEA) {
                    if (isAllow) {
                        MBridgePrivacySettings.setHasUserConsent(true, ctx);
                    } else {
                        MBridgePrivacySettings.setHasUserConsent(false, ctx);
                    }
                }
            }


            DAULogger.LogDByDebug("MintegralManager initSDK appid : " + appid);
            // The app key is masked in the log.
            DAULogger.LogDByDebug("MintegralManager initSDK appkey : ***");

            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> map = sdk.getMBConfigurationMap(appid, appkey);
            sdk.init(map, ctx, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    DAULogger.LogDByDebug("MintegralManager onInitSuccess");
                    init = true;
                    log("初始化成功");
                    isRequesting = false;
                    for (onInitListener listener : listenerList) {
                        if (listener != null) {
                            listener.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }

                @Override
                public void onInitFail(String s) {
                    DAULogger.LogDByDebug("MintegralManager onInitFail error: " + s);
                    // Resetting isRequesting lets the next initSDK call start a new attempt, and
                    // no listeners are called.
                    init = false;
                    isRequesting = false;
                }
            });
        } else {

            if (listener != null) {
                listenerList.add(listener);
            }
        }

    }

    public boolean isInit() {
        return init;
    }


    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    /**
     * Package-private, with only a success callback, so waiting callers get no signal on failure.
     */
    interface onInitListener {
        void onInitSucceed();
    }
}
