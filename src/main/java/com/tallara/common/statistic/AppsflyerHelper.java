/*
 * Sends a named event with no parameters to AppsFlyer, using the current application context.
 */
package com.tallara.common.statistic;

import com.weltaria.common.UserAppHelper;
import com.weltaria.third.manager.AppsFlyerCommon;

public class AppsflyerHelper {
    public static void onEvent(String eventName) {
        AppsFlyerCommon.getInstance().onEvent(UserAppHelper.curApp(), eventName);
    }
}
