/*
 * Routes each event through StatisticFilter and then to the chosen backends.
 */
package com.tallara.common.statistic;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.third.manager.AppsFlyerCommon;

import java.util.HashMap;

/**
 * The statistics dispatcher: StatisticFilter decides whether an event is kept; kept events go to
 * the SDK's statistics server, and to AppsFlyer as well when the priorities hold 3.
 */
public class StatisticHelper {
    private static final String TAG = "DBT-StatisticHelper";
    public static final int PRIORITY_AF = 3;

    public static void onNewEvent(String eventId, HashMap<String, Object> properties, int[] priority) {
        // A false result from the filter stops the event before any backend sees it.
        if (!StatisticFilter.getInstance().onNewEventFilter(eventId, properties, priority)) {
            DBTLogger.LogD(TAG, "event filtered out: " + eventId);
            return;
        }
        NDStatisticHelper.upload(eventId, properties);
        if (priority != null) {
            // AppsFlyer gets its own copy of the properties once for each 3 in the array, so a
            // repeated 3 sends the event twice; other values add no backend here.
            for (int p : priority) {
                if (p == PRIORITY_AF) {
                    AppsFlyerCommon.getInstance().onEvent(UserAppHelper.curApp(), eventId, new HashMap<>(properties));
                }
            }
        }
    }
}
