/*
 * Covers the current Activity with a transparent full-screen RelativeLayout that swallows every
 * touch for the first 5 seconds. After that, touches pass through, and each one made while the
 * layout is attached calls the listener's onTouchCloseAd. getInstance keeps the latest Activity
 * context, and both add and remove do their view work through runOnUiThread on it. Adding again
 * removes the earlier layout first.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenViewUtil {
    private static FullScreenViewUtil instance;
    private Context mContext;
    private RelativeLayout fullScreenView;
    private static final String TAG = "FullScreenViewUtil  ";
    private Handler mHandler;

    public interface  OnTouchCloseAdListener{
        void onTouchCloseAd();
    }

    public static FullScreenViewUtil getInstance(Context mContext){
        // The first caller's context must be an Activity because of the casts below; later calls
        // replace it with their argument when that is an Activity.
        if (instance == null){
            synchronized (FullScreenViewUtil.class){
                if (instance == null){
                    instance = new FullScreenViewUtil(mContext);
                }
            }
        }
        if (mContext instanceof Activity){
            instance.mContext = mContext;
        }
        return instance;
    }

    private FullScreenViewUtil(Context mContext){
        this.mContext = mContext;
    }

    public void addFullScreenView(OnTouchCloseAdListener adListener){
        Log.d(TAG, "addFullScreenView");
        if (mContext == null)return;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Created lazily inside the UI-thread task, so it is bound to the main looper.
                if (mHandler == null){
                    mHandler = new Handler();
                }

                // This already runs on the UI thread, so the runOnUiThread call in
                // removeFullScreenView runs at once and the old layout is gone before the new one
                // is built.
                if (fullScreenView != null){
                    removeFullScreenView();
                }

                fullScreenView = new RelativeLayout(mContext);
                // 先拦截所有触摸事件
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes each touch, so nothing beneath reacts during the
                        // first 5 seconds.
                        return true;
                    }
                });

                ((Activity)mContext).addContentView(fullScreenView,new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // The delayed task reads the fullScreenView field when it runs; if the layout was
                // removed in the meantime, the field is null and nothing changes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "fullScreenView Runnable 设置透明页不拦截 可与游戏交互");
                        if (fullScreenView != null){
                            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // The parent check skips the callback once the layout is
                                    // detached while the listener is still referenced.
                                    if (fullScreenView != null &&
                                            fullScreenView.getParent() != null){
                                        Log.d(TAG, "OnTouchListener 触发onTouch 关闭FullScreenView ");
                                        adListener.onTouchCloseAd();
                                    }
                                    // Returning false leaves the touch unconsumed, so this
                                    // non-clickable layout lets it reach the views below.
                                    return false;
                                }
                            });
                        }
                    }
                },5*1000);
            }
        });
    }

    public void removeFullScreenView(){
        Log.d(TAG, "removeFullScreenView");
        if (mContext == null)return;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared only on a successful removal; a layout that was never
                // attached stays referenced.
                if (fullScreenView != null &&
                        fullScreenView.getParent() != null &&
                        fullScreenView.getParent() instanceof  ViewGroup){
                    ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
                    fullScreenView = null;

                    Log.d(TAG, "removeFullScreenView success");
                }else {
                    Log.d(TAG, "removeFullScreenView fail");
                }
            }
        });
    }
}
