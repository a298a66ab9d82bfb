/*
 * Forces an ad screen closed and reports the close through one stored callback. A close can start
 * from one of the three close methods, when the ad-test flag is on, or from one of the three
 * Runnables. The "AppLocation" ad constant picks the exit route: 0 selects the window, view or
 * task based exits, and any other value selects the simpler Google variants. Each exit first
 * compares the top activity tracked by the lifecycle helper with the app's main activity. A
 * different top activity that is not finishing is finished outright; otherwise the code tries to
 * strip the ad from inside the main activity.
 */
package com.jh.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AdsCloseUtil {

    /**
     * Set to true by RunnableCloseInt before it closes the ad, and reset to false by
     * closeRunInter; while true, that Runnable returns without acting, so it closes at most once
     * per reset.
     */
    private boolean hasInterClose;
    /**
     * Same role as hasInterClose, but checked by RunnableCloseInt2 and reset by closeRunHomeInter.
     */
    private boolean hasHomeInterClose;
    /**
     * Same role as hasInterClose, but checked by RunnableCloseVideo and reset by closeRunVideo.
     */
    private boolean hasVideoClose;

    public boolean isHasInterClose() {
        return hasInterClose;
    }

    public void setHasInterClose(boolean hasInterClose) {
        this.hasInterClose = hasInterClose;
    }

    public boolean isHasHomeInterClose() {
        return hasHomeInterClose;
    }

    public void setHasHomeInterClose(boolean hasHomeInterClose) {
        this.hasHomeInterClose = hasHomeInterClose;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    public interface CloseAdsCallback
        {
        void onAdsClose();
    }
    private Context mContext;
    /**
     * Shared by all three ad kinds and overwritten by every closeRun call, so a Runnable that
     * fires later notifies whichever caller registered most recently.
     */
    CloseAdsCallback closeAdsCallback;

    /**
     * Builds the single instance lazily, rechecking under the class lock so that two first callers
     * do not both construct one.
     */
    public static AdsCloseUtil getInstance() {

        if (instance == null) {
            synchronized (AdsCloseUtil.class) {
                if (instance == null) {
                    instance = new AdsCloseUtil();
                }
            }
        }
        return instance;
    }


    private AdsCloseUtil() {

    }

    private static AdsCloseUtil instance;
    private static final String TAG = "AdsCloseUtil  ";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that runs the
     * constructor, so the first getInstance call must happen on a thread that has a looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Always clears the interstitial flag and stores the callback; the immediate forced exit runs
     * only when DAULogger.isOpenAdsTest is true, and with the flag off the call only records
     * state.
     */
    public void closeRunInter(final Context mContext, CloseAdsCallback closeAdsCallback) {
        Log.d(TAG, "closeRunInter");
        hasInterClose = false;
        this.mContext = mContext;
        this.closeAdsCallback = closeAdsCallback;
        if (DAULogger.isOpenAdsTest) {
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }

    /**
     * Uses the same exit routes as closeRunInter; the only difference is that it resets the
     * home-interstitial flag instead.
     */
    public void closeRunHomeInter(final Context mContext, CloseAdsCallback closeAdsCallback) {
        Log.d(TAG, "closeRunInter2");
        hasHomeInterClose = false;
        this.mContext = mContext;
        this.closeAdsCallback = closeAdsCallback;
        if (DAULogger.isOpenAdsTest) {
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }

    /**
     * Video counterpart of closeRunInter: it resets hasVideoClose and routes to the video exits,
     * which never remove views or windows inside the main activity.
     */
    public void closeRunVideo(final Context mContext, CloseAdsCallback closeAdsCallback) {
        Log.d(TAG, "closeRunVideo");
        hasVideoClose = false;
        this.mContext = mContext;
        this.closeAdsCallback = closeAdsCallback;
        if (DAULogger.isOpenAdsTest) {
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }
    }

    /**
     * 强制关闭广告页面
     */

    Runnable RunnableCloseInt = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(TAG + " RunnableCloseInt ");
            // An early return here means the ad was already marked closed, so no second exit or
            // callback happens.
            if (hasInterClose) {
                DAULogger.LogDByDebug(TAG + " 插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            // The flag is set before the exit runs, so a repeated post of this Runnable stays a
            // no-op even if the exit finds nothing to close.
            hasInterClose = true;
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    };


    Runnable RunnableCloseInt2 = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(TAG + " RunnableCloseInt2 ");
            // Guards the home interstitial in the same way; both branches below go to the same
            // exit method.
            if (hasHomeInterClose) {
                DAULogger.LogDByDebug(TAG + " Home插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasHomeInterClose = true;
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInter();
            }
        }
    };


    Runnable RunnableCloseVideo = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(TAG + " RunnableCloseVideo ");
            // Once hasVideoClose is true, a late timer run leaves the screen alone.
            if (hasVideoClose) {
                DAULogger.LogDByDebug(TAG + " 视频广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasVideoClose = true;
            if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }
    };

    /**
     * The callback fires only when something was actually closed: either a separate ad activity is
     * finished, or a child view is removed from the main activity's content.
     */
    private void forceExitInterGoogle() {

        DAULogger.LogDByDebug(TAG + " forceExitInterGoogle ");
        final Activity topAct = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity gameAct = (Activity) UserAppHelper.getInstance().getMainAct();

        if (topAct != null && !topAct.isFinishing() && topAct != gameAct) {
            topAct.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
        } else if (topAct != null && !topAct.isFinishing()) {
            DAULogger.LogDByDebug("admob自定义信息流拼插屏，forceExit");
            ViewGroup decorView = (ViewGroup) topAct.getWindow().getDecorView();
            ViewGroup contentView = decorView.findViewById(android.R.id.content);
            // The ad is taken to be the last child added to the content frame; for example, with 2
            // children (game view, ad overlay) removeViewAt(1) drops the overlay, and with a
            // single child nothing is removed.
            if (contentView != null && contentView.getChildCount() > 1) {
                contentView.removeViewAt(contentView.getChildCount() - 1);
                if (closeAdsCallback != null) {
                    closeAdsCallback.onAdsClose();
                }
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");

        }
    }

    /**
     * Tries three tiers in order: finish a separate top activity; else remove an extra window
     * through reflection; else use the running task to either remove a content child or relaunch
     * GameAct.
     */
    private void forceExitInter() {
        DAULogger.LogDByDebug(TAG + " forceExitInter ");
        final Activity topAct = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity gameAct = (Activity) UserAppHelper.getInstance().getMainAct();
        if (topAct != null && !topAct.isFinishing() && topAct != gameAct) {
            topAct.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }

        } else if (topAct != null && !topAct.isFinishing()) {
            Field sdefault = null;
            try {
                // Remove the topmost ad window through the hidden WindowManagerGlobal
                @SuppressLint("PrivateApi") Class<?> windowManagerGlobalClass = null;
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                sdefault = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                sdefault.setAccessible(true);
                // The field is static, so the object passed to get is ignored and the process-wide
                // WindowManagerGlobal instance comes back.
                Object manage = sdefault.get(windowManagerGlobalClass);
                Field views = null;

                views = manage.getClass().getDeclaredField("mViews");
                views.setAccessible(true);
                Method removeView = windowManagerGlobalClass.getMethod("removeView", View.class, boolean.class);
                // mViews holds the root view of each window the process has added; index 0 is
                // treated as the base window and is never removed.
                ArrayList<View> view_list = (ArrayList<View>) views.get(manage);
                if (view_list != null && view_list.size() > 1) {
                    DAULogger.LogDByDebug("views " + view_list + " size " + view_list.size());
                    DAULogger.LogDByDebug("移除广告Window，退出插屏，forceExit");
                    // Removes only the first window from index 1 on whose description lacks the
                    // skipped class name; for example, [base, floater, ad] removes the ad at index
                    // 2, and the callback fires even if every entry was skipped.
                    for(int i=1;i<view_list.size();i++)
                    {
                        String strTemp=view_list.get(i).toString();
                        // Skip the UC SDK floating button
                        if(!strTemp.contains("cn.uc.gamesdk.lib.ui.view.floater.FloatWindowView"))
                        {
                            removeView.invoke(manage, view_list.get(i), true);
                            break;
                        }
                    }
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }

                    // Returning here skips the task-based fallback; a list of one window or fewer,
                    // or any reflection failure, falls through to it instead.
                    return;
                }

            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            }
            ActivityManager am = (ActivityManager) topAct.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            // get(0) needs at least one running task to be reported.
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            String shortClassName = topActivity.getShortClassName();
            DAULogger.LogDByDebug("shortClassName " + shortClassName);
            // When the task's top class is GameAct, the ad is a view inside it, so the last
            // content child is removed, as in forceExitInterGoogle.
            if (shortClassName.contains("GameAct")) {
                DAULogger.LogDByDebug("移除广告View，退出插屏，forceExit");
                ViewGroup decorView = (ViewGroup) topAct.getWindow().getDecorView();
                ViewGroup contentView = decorView.findViewById(android.R.id.content);
                if (contentView != null && contentView.getChildCount() > 1) {
                    contentView.removeViewAt(contentView.getChildCount() - 1);
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                }
            } else {
                Class<?> cls = null;
                try {
                    // Otherwise the ad sits in another activity, and starting packageName +
                    // ".GameAct" brings the game screen in front of it; if that class is missing,
                    // no callback is made.
                    cls = Class.forName(topAct.getPackageName() + ".GameAct");
                    Intent it = new Intent(topAct, cls);
                    topAct.startActivity(it);
                    DAULogger.LogDByDebug("移除广告activity，退出插屏，forceExit");
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    /**
     * Closes a video only when it is a separate activity; when the game activity is on top, only a
     * log line is written.
     */
    private void forceExitVideoGoogle() {

        DAULogger.LogDByDebug(TAG + " forceExitVideoGoogle ");
        final Activity topAct = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity gameAct = (Activity) UserAppHelper.getInstance().getMainAct();
        if (topAct != null && !topAct.isFinishing() && topAct != gameAct) {
            topAct.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    private void forceExitVideo() {
        DAULogger.LogDByDebug(TAG + " forceExitVideo ");
        final Activity topAct = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        final Activity gameAct = (Activity) UserAppHelper.getInstance().getMainAct();
        DAULogger.LogDByDebug(TAG + " topActivity " + topAct);
        if (topAct != null && !topAct.isFinishing() && topAct != gameAct) {
            topAct.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
        } else if (topAct != null) {
            ActivityManager am = (ActivityManager) topAct.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            String shortClassName = topActivity.getShortClassName();
            DAULogger.LogDByDebug("shortClassName " + shortClassName);

            // When the top task already shows GameAct, nothing is done and the callback is not
            // called.
            if (!shortClassName.contains("GameAct")) {
                Class<?> cls = null;
                try {
                    cls = Class.forName(topAct.getPackageName() + ".GameAct");
                    Intent it = new Intent(topAct, cls);
                    topAct.startActivity(it);
                    DAULogger.LogDByDebug("移除广告activity，退出激励视频，forceExit");
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

}
