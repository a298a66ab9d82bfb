/*
 * Decides whether to send the one-time tt_register event to AppsFlyer, and sends it. Each trigger
 * method passes its own fixed code, 1 to 7, to checkTTRegisterEvent. That check allows the send
 * only for an install-version user, only when the stored AF_TT_REGISTER flag is not 1, and only
 * when the code equals tt_register_type. onEventTTRegisterToAF sends the event and then sets that
 * flag, so later checks refuse. The log helpers forward to AppsFlyerCommon.
 */
package com.weltaria.third.manager;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * Description: 调用AF上报的事件
 */

public class AppsFlyerEvent {

    /**
     * Selects which trigger code may send tt_register: 0 blocks every trigger, and 1 to 7 match
     * the trigger methods below, so 2 lets only the 40-minute playtime trigger report.
     */
    public static int tt_register_type = 0; // 不需要上报

    /**
     * The checks run in a fixed order, and the first one that fails returns false with its own log
     * line, so a user who is not on the install version is refused even when the type would match.
     */
    public static boolean checkTTRegisterEvent(int type) {
        if (!BaseActivityHelper.isInstallVersion(UserAppHelper.curApp())) {
            logD("老用户不上报 tt_register 事件");
            return false;
        }
        if (SharedPreferencesUtil.getInstance().getInt("AF_TT_REGISTER",0) == 1) {
            logD("已经上报过 tt_register 事件，不再上报");
            return false;
        }
        if (type == 0) {
            logD("该APP不需要上报 tt_register 事件");
            return false;
        }
        if (type != tt_register_type) {
            logD("触发时机不符合要求不需要上报 tt_register 事件");
            return false;
        }

        logD("没有上报过 tt_register 事件,继续上报");
        return true;
    }

    // 上报tt_register 游戏时长10分钟
    public static void onEventTTRegisterToAFByTime10(Context context){
        if (checkTTRegisterEvent(1)) {
            logD("游戏时长到10分钟上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报tt_register 游戏时长40分钟
    public static void onEventTTRegisterToAFByTime40(Context context){
        if (checkTTRegisterEvent(2)) {
            logD("游戏时长到40分钟上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报tt_register 插屏点击
    public static void onEventTTRegisterToAFByAdInters(Context context){
        if (checkTTRegisterEvent(3)) {
            logD("插屏点击上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报tt_register 激励视频播放完成
    public static void onEventTTRegisterToAFByAdVideo(Context context){
        if (checkTTRegisterEvent(4)) {
            logD("激励视频播放完成一次上报事件");
            onEventTTRegisterToAF( context);
        }
    }

    // 上报tt_register 次日留存,day2_start 完成
    public static void onEventTTRegisterToAFByDay2(Context context){
        if (checkTTRegisterEvent(5)) {
            logD("次日留存day2_start完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报tt_register 次日留存,day3_start 完成
    public static void onEventTTRegisterToAFByDay3(Context context){
        if (checkTTRegisterEvent(6)) {
            logD("次日留存day3_start完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报tt_register 初始化完成
    public static void onEventTTRegisterToAFByInit(Context context){
        if (checkTTRegisterEvent(7)) {
            logD("初始化完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    // 上报
    public static void onEventTTRegisterToAF(Context context){
        // Sends without any check, so a direct call bypasses checkTTRegisterEvent; the flag is
        // written only after onEvent returns.
        AppsFlyerCommon.getInstance().onEvent(context,"tt_register");
        logD("AF上报tt_register事件成功");
        // 记录已经上报过了
        SharedPreferencesUtil.getInstance().setInt("AF_TT_REGISTER",1);
    }

    public static void log(String msg){
        AppsFlyerCommon.log(msg);
    }

    public static void logD(String msg){
        AppsFlyerCommon.logD(msg);
    }

    protected static void logFB(String msg){
        AppsFlyerCommon.logFB(msg);
    }

}
