/*
 * Counts the app's days of use from a first-launch day that is stored once.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Calendar;

/**
 * The day of use since the first launch: 1 on the install day.
 */
public class AppLuncherDayUtil {
    private static final AppLuncherDayUtil instance = new AppLuncherDayUtil();

    public static AppLuncherDayUtil getInstance() {
        return instance;
    }

    public int getLauncherDays(Context ctx) {
        long today = localDay(System.currentTimeMillis());
        // The first call, marked by -1, stores today's number. Every later call counts from that
        // stored day.
        long first = SharedPreferencesUtil.getInstance().getLong(ctx, "dbt_first_launch_day", -1);
        if (first < 0) {
            first = today;
            SharedPreferencesUtil.getInstance().setLong(ctx, "dbt_first_launch_day", first);
        }
        // Example: a first day of 20000 and a today of 20002 give 3. If the clock is turned back,
        // the result can be 0 or less.
        return (int) (today - first) + 1;
    }

    private static long localDay(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        // The zone and DST offsets move the day boundary to local midnight before dividing by a
        // day's milliseconds.
        return (timeMs + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86_400_000L;
    }
}
