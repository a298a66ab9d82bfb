package com.weltaria.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.tallara.feedback.FeedbackAPI;
import com.tallara.feedback.v2.FeedbackAPINew;

import java.util.List;

public class UserFeedbackUtils {

    /**
     * PreVersionHelper.getUseAppCommonInfoPage() decides between FeedbackAPINew and FeedbackAPI.
     */
    public static void showFeedback(Context ctx) {
        if (PreVersionHelper.getUseAppCommonInfoPage()) {
            FeedbackAPINew.showFeedback(ctx);
        } else {
            FeedbackAPI.showFeedback(ctx);
        }
    }

    /**
     * Returns true when some screen was opened, including the feedback page shown in place of the
     * store. Returns false when every launch attempt failed and a message was shown.
     */
    public static boolean gotoMaket(Context ctx, String appPkgName, String pubChannelApp, boolean canFeedback) {
        boolean gotoMaket = false;
        // setAllowShowInter(false) runs before any branch, so it stays off even when the method
        // returns false or shows feedback instead.
        UserAppHelper.setAllowShowInter(false);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // NEW_TASK is added because ctx may be a non-activity context, from which the platform
        // requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + appPkgName));
        boolean isInstall = UserAppHelper.checkInstallPkg(ctx, pubChannelApp);
        UserAppHelper.LogD("即将跳转市场：pubChannelApp：" + pubChannelApp + ", is install:" + isInstall +
                ", 当前设备系统：" + OSUtils.getRomType().ordinal());
        boolean setPackage = false;
        if (pubChannelApp != null && isInstall) {
            intent.setPackage(pubChannelApp);
            setPackage = true;
        } else {
            UserAppHelper.LogD("即将跳转市场：原渠道不存在");
            // With canFeedback true, a missing channel store is reported. On an EMUI ROM the
            // feedback page is shown and true is returned without trying the store at all.
            if (canFeedback) {
                DBTClient.getManager(BuglyManager.class).postCatchedException(
                        new Throwable("跳转评价时，安装渠道非当前市场渠道"));
                // 华为系统改为显示反馈页面
                if (OSUtils.ROM.EMUI.ordinal() == OSUtils.getRomType().ordinal()) {
                    BaseActivityHelper.showFeedback(ctx);
                    return true;
                }
            }
        }
        try {
            ctx.startActivity(intent);
            gotoMaket = true;
            UserAppHelper.LogD("好评1启动");

        } catch (Exception e) {
            // For example, the channel store may be installed but have no activity for the link.
            // Then doOpenApp opens the store app itself, and if that also fails the pin is removed
            // and any market handler is tried.
            if (setPackage) {
                boolean isDoOpen = UserAppHelper.getInstance().doOpenApp(pubChannelApp);
                if (isDoOpen) {
                    gotoMaket = true;
                    UserAppHelper.LogD("好评2启动");
                } else {
                    intent.setPackage(null);
                    try {
                        ctx.startActivity(intent);
                        gotoMaket = true;
                        UserAppHelper.LogD("好评3启动");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        UserAppHelper.showMessage(ctx, ctx.getString(R.string.hint),
                                ctx.getString(R.string.no_market_hint));
                    }
                }
            } else {
                // Without a pin there is no fallback left, so the no-market message is shown and
                // false is returned.
                e.printStackTrace();
                UserAppHelper.showMessage(ctx, ctx.getString(R.string.hint),
                        ctx.getString(R.string.no_market_hint));
            }
        }
        return gotoMaket;
    }


    /**
     * Uses this app's package name and the channel from CommonUtil.getChannelApp, with canFeedback
     * true.
     */
    public static boolean showComment(Context ctx) {
        String appPkgName = UserAppHelper.getAppPkgName(ctx);
        String pubChannelApp = CommonUtil.getChannelApp();

        return gotoMaket(ctx, appPkgName, pubChannelApp,true);
    }

    /**
     * A null activity is replaced by the top activity. If there is none, the method returns false
     * without launching anything.
     */
    public static boolean showCommentForResult(Activity act) {
        if (act == null) {
            act = UserAppHelper.getTopAct();
            if (act == null) {
                return false;
            }
        }

        boolean gotoMaket = false;
        // Unlike gotoMaket, no NEW_TASK flag is added, because every launch here goes through
        // act.startActivityForResult.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + UserAppHelper.curApp().getPackageName()));
        String pubChannelApp = CommonUtil.getChannelApp();
        boolean setPackage = false;
        if (pubChannelApp != null && InstallUtils.getInstance().checkInstallPkg(act, pubChannelApp)) {
            intent.setPackage(pubChannelApp);
            setPackage = true;
        }

        try {

            // Request code 119 is the one commentResult matches, so both must change together.
            act.startActivityForResult(intent, 119);
            gotoMaket = true;
            DBTLogger.LogD("好评1启动");

        } catch (Exception e) {
            if (setPackage) {
                boolean openedChannel = false;
                try {
                    PackageManager pm = act.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(pubChannelApp, 0);
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(info.packageName);
                    // Finds the channel store's launcher activity. An empty list makes
                    // iterator().next() throw NoSuchElementException, which is caught below;
                    // openedChannel then stays false and the unpinned link is tried.
                    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;

                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(packageName, className);

                        launchIntent.setComponent(cn);
                        act.startActivityForResult(launchIntent, 119);
                        gotoMaket = true;
                        DBTLogger.LogD("好评2启动");
                        openedChannel = true;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // 渠道应用未能打开时，改用不指定包名的市场链接
                if (!openedChannel) {
                    try {
                        intent.setPackage(null);
                        act.startActivityForResult(intent, 119);
                        gotoMaket = true;
                        DBTLogger.LogD("好评3启动");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ToastUtils.getInstances().showToastInThread(UserAppHelper.curApp(), UserAppHelper.curApp().getString(R.string.no_market_hint), true);
                    }
                }
            } else {
                e.printStackTrace();
                ToastUtils.getInstances().showToastInThread(UserAppHelper.curApp(), UserAppHelper.curApp().getString(R.string.no_market_hint), true);
            }
        }
        return gotoMaket;
    }

    /**
     * Returns true for request code 119 whatever resultCode and data are, so a cancelled store
     * visit still counts. The time is saved under COMMENT only if none is stored yet, which keeps
     * the first one.
     */
    public static boolean commentResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        switch (requestCode) {
            case 119: {
                ret = true;
                String commentTime = UserAppHelper.getSharePrefParamValue("COMMENT", "");
                if (commentTime == null || "".equals(commentTime)) {
                    UserAppHelper.setSharePrefParamValue("COMMENT", TypeUtil.getCurDateTimeStr());
                }
            }
        }
        return ret;
    }

    /**
     * Same as the four-argument form with canFeedback false, so a missing channel store is never
     * reported and never leads to the feedback page.
     */
    public static boolean gotoMaket(Context ctx, String appPkgName, String pubChannelApp) {
        return gotoMaket(ctx, appPkgName, pubChannelApp, false);
    }
}
