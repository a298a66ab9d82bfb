/*
 * Keeps a running total of foreground seconds across sessions. The lifecycle callbacks call
 * onResume to open a timing span and onPause to close it, and closing adds that span to the stored
 * total. While a span is open, reads add its running time to the total without writing anything.
 */
package com.weltaria.common.onlinetime;

import android.os.SystemClock;

import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * The user's play time: seconds the app has spent in the foreground, kept in the preference
 * "liveTime" (whole seconds as text).
 */
public class DBTOnlineTimeAgent {
    private static final String SP_LIVE_TIME = "liveTime";
    private static final DBTOnlineTimeAgent instance = new DBTOnlineTimeAgent();
    /**
     * Start of the open span in elapsedRealtime milliseconds, or -1 when no span is open;
     * elapsedRealtime keeps counting through deep sleep.
     */
    private long resumedAt = -1;

    public static DBTOnlineTimeAgent instance() {
        return instance;
    }

    public synchronized void onResume() {
        // A second resume while a span is open keeps the earlier start, so that time is not lost.
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onPause() {
        if (resumedAt >= 0) {
            SharedPreferencesUtil.getInstance().setString(SP_LIVE_TIME, String.valueOf(currentSeconds()));
            resumedAt = -1;
        }
    }

    public synchronized String getLiveTimeSp() {
        return String.valueOf(currentSeconds());
    }

    private long currentSeconds() {
        long stored = Long.parseLong(SharedPreferencesUtil.getInstance().getString(SP_LIVE_TIME, "0"));
        // Example: a stored value of 120 and a span opened 45.8 s ago give 120 + 45 = 165. The
        // fraction is dropped at every pause. Stored text that is not a number makes parseLong
        // throw.
        return resumedAt < 0 ? stored : stored + (SystemClock.elapsedRealtime() - resumedAt) / 1000;
    }
}
