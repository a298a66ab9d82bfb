/*
 * Shows and hides a floating close button over ad screens. showCloseButton stores a click listener
 * and, after 500 ms, attaches FloatCloseButton to the top activity unless that activity's name
 * contains "Unity". Once registered, the lifecycle callbacks also attach the button when other
 * activities start, but only while DAULogger.isOpenAdsTest is set. They detach it when the
 * activity it is attached to is destroyed. The shared showBtn flag keeps the two paths from both
 * attaching, and allowClose limits closes to one per second.
 */
package com.jh.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

public class AdsCloseButtonUtil {
    static AdsCloseButtonUtil instance;
    private static final String TAG = "AdsCloseButton";

    private AdsCloseButtonUtil() {
    }

    public static AdsCloseButtonUtil getInstance() {
        if (instance == null) {
            synchronized (AdsCloseButtonUtil.class) {
                if (instance == null) {
                    instance = new AdsCloseButtonUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Set once the button has been attached; cleared by showCloseButton and hiddenCloseButton.
     */
    private boolean showBtn = false;

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


        }

        @Override
        public void onActivityStarted(final Activity activity) {
            // The callbacks act only in ad-test mode.
            if (!DAULogger.isOpenAdsTest) {
                return;
            }
            if (activity != null) {
                DAULogger.LogD(TAG + " onActivityStarted :" + activity.getClass().getSimpleName());
            }
            if (activity != null) {
                String actName = activity.getClass().getSimpleName();
                // The start activity and the main activity never get the button.
                if (actName.contains("StartAct")) {
                    DAULogger.LogD(TAG + " onActivityStarted StartAct");
                    return;
                } else if (activity == UserAppHelper.getInstance().getMainAct()) {
                    DAULogger.LogD(TAG + " onActivityStarted MainAct");
                    return;
                }
                // Attaches if nothing is shown yet; Unity-named activities get it again even while
                // it is shown, although the delayed path in showCloseButton skips them.
                if (!showBtn || activity.getClass().getSimpleName().contains("Unity")) {
                    showBtn = true;
                    // If showCloseButton has not given a listener, the fallback asks AdsCloseUtil
                    // to close the running video on the main activity.
                    if (listener == null) {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DAULogger.LogD("AdsCloseButtonUtil onClick");
                                AdsCloseUtil.getInstance().closeRunVideo(UserAppHelper.getInstance().getMainAct(), new AdsCloseUtil.CloseAdsCallback() {
                                    @Override
                                    public void onAdsClose() {

                                    }
                                });
                            }
                        };
                    }
                    FloatCloseButton.getInstance().attach(activity);
                    FloatCloseButton.getInstance().setOnClickListener(listener);
                }

            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!DAULogger.isOpenAdsTest) {
                return;
            }
            if (activity != null) {
                DAULogger.LogD(TAG + " onActivityDestroyed :" + activity.getClass().getSimpleName());
            }
            // Only the activity that holds the button causes a detach, so destroying any other
            // activity leaves the button in place.
            if (activity != null && activity == FloatCloseButton.getInstance().getActivity()) {
                hiddenCloseButton();
            }
        }
    };

    /**
     * The lifecycle path does nothing until this has been called; a null application is ignored.
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    private View.OnClickListener listener;

    /**
     * Clearing showBtn lets the delayed task attach the button. The listener given here replaces
     * the stored one and is also used by the lifecycle path.
     */
    public void showCloseButton(View.OnClickListener listener) {
        showBtn = false;
        DAULogger.LogD(TAG + " showCloseButton  AppLocation " + ContantReader.getAdsContantValueInt("AppLocation", 0));
        AdsCloseButtonUtil.this.listener = listener;
        // A Handler made without a Looper binds to the calling thread's Looper, so the call must
        // come from a thread that has one, such as the main thread.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // If a lifecycle callback attached the button during the 500 ms, showBtn is
                // already true and this step does nothing.
                if (!showBtn) {
                    showBtn = true;
                    Activity topAct = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();

                    // Returns with showBtn still true, so a later lifecycle start will not attach
                    // unless that activity is Unity-named.
                    if (topAct != null && topAct.getClass().getSimpleName().contains("Unity")) {
                        return;
                    }

                    FloatCloseButton.getInstance().attach(topAct);
                    FloatCloseButton.getInstance().setOnClickListener(listener);
                }


            }
        }, 500);

    }

    /**
     * Clears the flag first so that the next show can attach again.
     */
    public void hiddenCloseButton() {
        showBtn = false;
        DAULogger.LogD(TAG + " hiddenCloseButton");
        FloatCloseButton.getInstance().detach();
    }

    private long closeTime = 0;

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * Returns true at most once per 1000 ms and records that time: with closeTime 0 the first call
     * is true, a call 500 ms later is false, and one 1001 ms after the first is true.
     */
    public boolean allowClose() {
        long curTime = System.currentTimeMillis();
        if (curTime - closeTime > 1000) {
            setCloseTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }
}
