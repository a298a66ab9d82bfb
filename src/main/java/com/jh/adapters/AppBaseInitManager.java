/*
 * Coordinates one platform SDK initialization shared by many callers. initSDK starts at most one
 * request at a time, queues listeners while it is pending, and answers at once with the stored
 * result object after success. The request itself runs in initPlatforSDK, which is empty here.
 * Completion happens only when OnInitSuccess or OnInitFaile is called; either one notifies and
 * then drops every queued listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.DAULogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBaseInitManager {

    public String TAG = "AppBaseInitManager";
    public boolean init = false;
    public boolean isRequesting = false;
    public String FIRSTID = "" ;
    public String SECONDID = "";
    public List<OnInitListener> listenerList = new CopyOnWriteArrayList<OnInitListener>();
    public String initErrorMsg = "";
    private Object mSuccessBack;

    public void initSDK(Context context, String appID , OnInitListener listener) {
        if (init) {
            if (listener != null){
                listener.onInitSucceed(mSuccessBack);
            }
            return;
        }
        if (!isRequesting) {
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }
            log("初始化---start");
            setAppid(appID);
            initPlatforSDK(context);

        } else {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    public void initPlatforSDK(Context context){

    }

    public void updatePrivacyStates(){

    }

    /**
     * Splits a comma-separated id: "a,b" sets FIRSTID to a and SECONDID to b, "a" sets only
     * FIRSTID, and null or empty input leaves both unchanged.
     */
    private void setAppid(String appID){
        if (!TextUtils.isEmpty(appID)){
            if (appID.contains(",")){
                String[] spl = appID.split(",");
                FIRSTID = spl[0];
                log("初始化---FIRSTID : " +FIRSTID);
                if (spl.length > 1){
                    SECONDID = spl[1];
                    log("初始化---SECONDID : " +SECONDID);
                }
            }else{
                FIRSTID = appID ;
                log("初始化---FIRSTID : " +FIRSTID);
            }
        }

    }

    public void OnInitSuccess(Object obj) {
        log("初始化---success ");
        mSuccessBack = obj;
        init = true;
        isRequesting = false;
        // The copy-on-write list iterates over a snapshot, so a listener added during notification
        // does not disturb this loop.
        for (OnInitListener listener : listenerList) {
            if (listener != null) {
                listener.onInitSucceed(obj);
            }
        }
        listenerList.clear();

    }
    public void OnInitFaile(Object obj) {
        DAULogger.LogE(TAG+"---初始化---faile "+initErrorMsg);
        // Clearing both flags lets the next initSDK call start a fresh attempt instead of only
        // queuing.
        init = false;
        isRequesting = false;
        for (OnInitListener listener : listenerList) {
            if (listener != null) {
                listener.onInitFail(obj);
            }
        }
        listenerList.clear();

    }

    public boolean isInit(){
        return init ;
    }

    public void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }


    public interface OnInitListener {
        void onInitSucceed(Object object);

        void onInitFail(Object object);
    }
}
