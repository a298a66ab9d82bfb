/*
 * Connects account login, cloud key/value storage and account deletion in VALDARIXConfigure to
 * VALDARIXPlug callbacks, with each result serialised to JSON by Gson. getInstance builds the
 * single instance and calls VALDARIXConfigure.loginInit once at that moment; init calls it again
 * on demand. Each request method registers a callback and returns, reporting the outcome only when
 * that callback fires.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.util.Log;

import com.valdarix.common.VALDARIXConfigure;
import com.google.gson.Gson;
import com.weltaria.common.account.listener.LoginOffListener;
import com.weltaria.common.login.ISyncInfoCallback;
import com.weltaria.common.login.ISyncInfoLoginCallback;
import com.weltaria.common.login.UserInfo;

import java.util.HashMap;

/**
 * Singleton that connects the login and cloud-data calls of VALDARIXConfigure to JSON callbacks
 * through VALDARIXPlug.
 */
public class VALDARIXLogin {
    private static VALDARIXLogin instance;
    private static Object lock = new Object();

    private static String TAG = "VALDARIXLogin";

    public static VALDARIXLogin getInstance() {
        if (instance == null) {
            synchronized(lock.getClass())
            {
                if (instance == null) {
                    instance = new VALDARIXLogin();
                    // loginInit runs inside the lock right after construction, so it runs once for
                    // each instance created.
                    VALDARIXConfigure.loginInit();
                }
            }
        }
        return instance;
    }
    public void init(){
        VALDARIXConfigure.loginInit();
    }
    public void dbtLogin(Activity activity){
        VALDARIXConfigure.login(new ISyncInfoLoginCallback() {
            @Override
            public void onSuccess(int code, UserInfo info) {
                // Codes 3 and 0, or a null info, go to the failure callback as {"code":code}. Any
                // other code sends the whole UserInfo as Gson JSON. Example: code 1 with info goes
                // to success; code 0 counts as failure even with info.
                if(code==3 || code==0 || info==null){
                    HashMap<String , Object> tempMap= new HashMap<>();
                    tempMap.put("code" , code);
                    VALDARIXPlug.onLoginFaildCallback(new Gson().toJson(tempMap));
                }else{
                    String data =  new Gson().toJson(info);
                    VALDARIXPlug.onLoginSuccessCallback(data);
                }

            }
        });
    }
    public void downDateInfo(String key){
        VALDARIXConfigure.loginGetUserData(key, new ISyncInfoCallback() {
            @Override
            public void onSuccess(int code, String key, String value) {
                // key here is the callback's own parameter, which shadows the method argument, so
                // the reply echoes what the callback received.
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , code);
                tempMap.put("key" , key);
                tempMap.put("value" , value);
                VALDARIXPlug.onDownInfoCallback(new Gson().toJson(tempMap));
            }
        });
    }
    public void upDateInfo(String key,String value){
        VALDARIXConfigure.loginUpUserData(key, value, new ISyncInfoCallback() {
            @Override
            public void onSuccess(int code, String key, String value) {
                // The upload reply carries only code and key, never the value.
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , code);
                tempMap.put("key" , key);
                VALDARIXPlug.onUpInfoCallback(new Gson().toJson(tempMap));
            }
        });
    }

    public void loginOff() {
        // Confirm sends {"code":0} and dismiss sends {"code":1}, both through loginOffCallBack.
        VALDARIXConfigure.doAccountLoginOffStatic(new LoginOffListener() {
            @Override
            public void onConfirm() {

                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 0);
                String data =  new Gson().toJson(tempMap);
                Log.d(TAG, "doAccountLoginOffStatic code : "+ "0");
                VALDARIXPlug.loginOffCallBack(data);
            }

            @Override
            public void onDisMiss() {
                HashMap<String , Object> tempMap= new HashMap<>();
                tempMap.put("code" , 1);
                Log.d(TAG, "doAccountLoginOffStatic code : "+ "1");
                VALDARIXPlug.loginOffCallBack(new Gson().toJson(tempMap));
            }
        });
    }
    public void clearDataSuccess(){
        // Forwards to VALDARIXConfigure and sends nothing back to VALDARIXPlug.
        VALDARIXConfigure.doAccountLoginOffSuccessStatic();
    }

}
