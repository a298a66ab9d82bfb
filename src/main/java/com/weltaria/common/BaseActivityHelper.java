package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.content.FileProvider;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Helpers of the game activity: online params, events, install version, launch count, screen,
 * the system share sheet and the game's "loading complete" state.
 */
public class BaseActivityHelper {
    private static boolean appLoadingComplete;

    public static String getInstallVersion(Context ctx) {
        return InstallUtils.getInstance().getInstallVersion(ctx);
    }

    public static boolean isInstallVersion(Context ctx) {
        return InstallUtils.getInstance().isInstallVersion(ctx);
    }

    public static void showFeedback(Context ctx) {
        UserAppHelper.LogD("DBT-BaseActivityHelper", "showFeedback: no feedback page in this build");
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static String getOnlineConfigParams(Context ctx, String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static void onEvent(String eventId, String label) {
        StatisticUtils.onEvent(UserAppHelper.curApp(), eventId, label, 1);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> properties, int[] priority) {
        StatisticUtils.onNewEvent(eventId, properties, priority);
    }

    /** How many times the app has been started, this start included. */
    public static int getUserLauncherCount() {
        return SharedPreferencesUtil.getInstance().getInt("user_launcher_count", 0);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean getAppDebugStatic() {
        return UserAppHelper.isDebugVersion();
    }

    public static int getScreenWidth(Context ctx) {
        return CommonUtil.getScreenWidth(ctx);
    }

    public static boolean isPortrait(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean getAppLoadingComplate() {
        return appLoadingComplete;
    }

    /** The game has loaded its first scene: it is the main activity from now on. */
    public static void initGameStatic(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
        appLoadingComplete = true;
    }

    public static void shareAppBySys(Context ctx, String title, String content, String url) {
        Intent intent = shareIntent(title, content, url);
        intent.setType("text/plain");
        startChooser(ctx, intent, title);
    }

    public static void shareImageBySys(Context ctx, String title, String content, String url, String imagePath) {
        Intent intent = shareIntent(title, content, url);
        File image = imagePath == null ? null : new File(imagePath);
        if (image != null && image.isFile()) {
            intent.setType("image/*");
            // A file:// URI may not leave the app; the receiver reads the image through a
            // content URI that this intent lets it read.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        startChooser(ctx, intent, title);
    }

    private static Intent shareIntent(String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url == null || url.isEmpty() ? content : content + "\n" + url);
        return intent;
    }

    private static void startChooser(Context ctx, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(ctx instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(chooser);
    }
}
