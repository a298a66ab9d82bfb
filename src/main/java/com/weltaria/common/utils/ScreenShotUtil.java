/*
 * Saves a screenshot-blocking status in shared preferences and applies it at once to each activity
 * tracked by ActivityLifecycleCallbackUtils, setting or clearing FLAG_SECURE on its window.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.weltaria.common.UserAppHelper;

import java.util.List;

public class ScreenShotUtil {
    public static final String TAG = "DBT-ScreenShotUtil";

    public static void setScreenShotStatus(int status) {
        log("setScreenShotStatus---status:" + status);

        // Only 0 and 1 are accepted. Any other value returns before anything is saved or changed.
        if (status != 0 && status != 1) {
            return;
        }

        // 保存目标状态
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "screen_shot_status", status);

        // 设置当前页面的
        List<Activity> activitiesList = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getActivitiesList();
        if (activitiesList != null) {
            // Only activities already in the list are changed. Activities opened later are not
            // touched by this call.
            for (Activity activity : activitiesList) {
                if (activity != null) {
                    if (status == 1) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
    }

    public static int getScreenShotStatus() {
        log("getScreenShotStatus");
        // Defaults to 0, which means FLAG_SECURE is not requested, when nothing has been saved.
        int status = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "screen_shot_status", 0);
        log("getScreenShotStatus---status:" + status);
        return status;
    }

    private static void log(String str) {
        DBTLogger.LogD(TAG, str);
    }
}
