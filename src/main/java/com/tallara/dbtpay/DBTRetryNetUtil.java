/*
 * Singleton that posts a request and, on failure, schedules the same request again after 60
 * seconds through a Handler, counting down a retry budget until it reaches zero, at which point
 * the failure is passed to the caller. The request fields travel in the Message's Bundle, while
 * the response Type and the callback travel in msg.obj; handleMessage unpacks them and calls
 * postDelay again with one fewer retry.
 */
package com.tallara.dbtpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class DBTRetryNetUtil {

    /**
     * Created on the first postDelay call; the no-argument Handler constructor binds it to that
     * thread's Looper, so the first call must come from a thread with a Looper, and every later
     * retry runs on that thread.
     */
    private MyHandler handler;

    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();

    private DBTRetryNetUtil(){}

    public static DBTRetryNetUtil getInstance(){
        return instance;
    }

    /**
     * delayTimes is the number of retries left: with 10, the request is sent up to 11 times with
     * 60000 ms between a failure and the next try, and callback sees only the final success or the
     * last failure's code and message.
     */
    public <T extends DBTNetResultBean> void postDelay(final Object bean, final String baseUrl, final String action, final Type type, final int delayTimes, final DBTNetCallback<T> callback){
        Log.d("DBT-PayManager","handler:"+handler);
        if(handler==null){
            handler = new MyHandler(instance);
        }
        Log.d("DBT-PayManager","postDelay---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
        DBTNetUtil.post(bean, baseUrl, action, type, new DBTNetCallback<T>(){

            @Override
            public void onSuccess(T args) {
                Log.d("DBT-PayManager","postDelay---success---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
                if(callback!=null){
                    callback.onSuccess(args);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if(delayTimes>0){
                    Message message = Message.obtain();
                    // 2748 tags retry messages; handleMessage ignores any other what value.
                    message.what = 2748;
                    message.obj = new Object[]{type, callback};
                    Bundle bundle = new Bundle();
                    // The cast throws ClassCastException if bean is not Serializable.
                    bundle.putSerializable("bean", (Serializable) bean);
                    bundle.putString("baseUrl",baseUrl);
                    bundle.putString("action",action);
                    bundle.putInt("delayTimes",delayTimes-1);
                    message.setData(bundle);
                    handler.sendMessageDelayed(message,60000);
                }else{
                    if(callback!=null){
                        callback.onFailed(errorCode,errorMsg);
                    }
                }
            }
        });
    }

    private static class MyHandler extends Handler{
        /**
         * The utility is held weakly; if it has been collected, the pending retry is dropped with
         * a log line and the callback is never called.
         */
        private WeakReference<DBTRetryNetUtil> weakReference;
        public MyHandler(DBTRetryNetUtil util){
            weakReference = new WeakReference<>(util);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==2748){
                Object[] objs = (Object[]) msg.obj;
                Type type = (Type) objs[0];
                Bundle bundle = msg.getData();
                Serializable bean = bundle.getSerializable("bean");
                String baseUrl = bundle.getString("baseUrl");
                String action = bundle.getString("action");
                int delayTimes = bundle.getInt("delayTimes");
                DBTRetryNetUtil instance = weakReference.get();
                if(instance==null){
                    Log.d("DBT-PayManager","instance is null");
                    return;
                }
                // The raw cast drops the callback's type parameter so it can be passed back into
                // the generic postDelay.
                instance.postDelay(bean,baseUrl,action,type,delayTimes,(DBTNetCallback) objs[1]);
            }
        }
    }

}
