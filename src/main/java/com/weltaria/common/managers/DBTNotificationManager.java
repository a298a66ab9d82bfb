/*
 * Declares scheduling and cancelling of a delayed local notification, both named by the same key
 * string.
 */
package com.weltaria.common.managers;

/**
 * Local notifications shown after a delay, keyed by the game's notification key.
 */
public interface DBTNotificationManager {
    String TAG = "DBT-DBTNotificationManager";

    void showDelayNotify(String notificationDelayKey);

    void cancelCurNotify(String notificationDelayKey);
}
