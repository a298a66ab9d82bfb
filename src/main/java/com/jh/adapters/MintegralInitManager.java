/*
 * Runs Mintegral SDK initialisation once and passes the result to every caller that asked while it
 * was in progress. initSDK moves the work onto the main thread. There, intMainThread answers at
 * once when init is already done, starts init and queues the listener when nothing is running, or
 * just queues the listener when a request is under way. The SDK callbacks set init, clear
 * isRequesting, and notify and then empty listenerList, so a failed attempt can be retried by the
 * next call.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.utils.AdsCommonHelper;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MintegralInitManager {


    private static final String TAG = "MintegralInitManager ";
    private static MintegralInitManager instance = null;

    /**
     * init becomes true only in onInitSuccess. isRequesting is true from the start of an init
     * until either SDK callback runs.
     */
    private boolean init = false;
    private boolean isRequesting = false;

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }


    /**
     * Listeners waiting for the current init attempt; the list is emptied after success or
     * failure.
     */
    private List<OnInitListener> listenerList = Collections.synchronizedList(new ArrayList<>());
    private Handler handler = new Handler(Looper.getMainLooper());


    public void initSDK(final Context ctx, final MBridgeSDK sdk, final String appid, final String appkey, final OnInitListener listener) {

        // Calls from the main thread run immediately, and others are posted to the main looper, so
        // the init flags are checked and set on one thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            intMainThread(ctx, sdk, appid, appkey, listener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    intMainThread(ctx, sdk, appid, appkey, listener);
                }
            });
        }

    }

    private void intMainThread(Context ctx, MBridgeSDK sdk, String appid, String appkey, OnInitListener listener) {

        // Already initialised: the listener is called synchronously and nothing is queued.
        if (init) {
            if (listener != null) {
                listener.onInitSucceed();
            }

        } else if (!isRequesting) {
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }

            boolean isEEA = AdsCommonHelper.getInstance().isLocationEea(ctx);
            boolean isAllow = AdsCommonHelper.getInstance().isAllowPersonalAds(ctx);

            log("开始初始化");

            // A null sdk falls back to the factory instance.
            if (sdk == null) {
                sdk = MBridgeSDKFactory.getMBridgeSDK();
            }
            // Privacy info is set only for EEA users: 1 when personal ads are allowed, 0
            // otherwise. Outside the EEA nothing is set.
            if (isEEA) {
                if (isAllow) {
                    sdk.setUserPrivateInfoType(ctx, "authority_all_info", 1);
                } else {
                    sdk.setUserPrivateInfoType(ctx, "authority_all_info", 0);
                }
            }
            Map<String, String> map = sdk.getMBConfigurationMap(appid, appkey);
            sdk.init(map, ctx, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    log("初始化成功");
                    init = true;
                    isRequesting = false;
                    for (OnInitListener listener : listenerList) {
                        if (listener != null) {
                            listener.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }

                @Override
                public void onInitFail(String s) {
                    log("初始化失败 " + s);
                    init = false;
                    isRequesting = false;
                    for (OnInitListener listener : listenerList) {
                        if (listener != null) {
                            listener.onInitFail();
                        }
                    }
                    listenerList.clear();
                }
            });


        } else {

            // An init is in flight, so the listener waits for its result.
            if (listener != null) {
                listenerList.add(listener);
            }
        }

    }


    public boolean isInit() {
        return init;
    }


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    public interface OnInitListener {

        void onInitSucceed();

        void onInitFail();
    }

}
