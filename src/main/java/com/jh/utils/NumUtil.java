/*
 * Process-wide singleton that counts ad events per key in memory and times how long the app stays
 * in the foreground, so ad limits can be checked. initUtil loads the saved state, resume() and
 * pause() bracket play time, setNumCount adds to a counter, and the two canReq checks compare
 * counters with limits; PutData writes a full snapshot back. Every public method is synchronized
 * on the one instance, and most call checkDay first, so a date change resets state before it is
 * read or changed.
 */
package com.jh.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Today's ad counters and play time. Counters are kept per key ("<adzType>_<platId>_<n>" per
 * platform, "<adzType>_<adzId>_all_<n>" per slot, n = 0 request, 1 fill, 2 show, 3 click) and are
 * checked against a timesLimit "request,fill,show,click" where 0 means no limit. Play time runs
 * between resume() and pause(). Both are saved by PutData() and start again each day.
 */
public class NumUtil {

    /**
     * SharedPreferences file that holds one int per counter key, plus the day and play-time
     * entries.
     */
    private static final String PREFS = "dau_num_util";
    private static final String KEY_DAY = "num_day";
    private static final String KEY_PLAY_TIME = "num_play_time";
    private static NumUtil instance;

    private final Map<String, Integer> counts = new HashMap<>();
    private SharedPreferences prefs;
    /**
     * Date as yyyyMMdd, compared with today() to notice that a new day has begun.
     */
    private String day = today();
    /**
     * Play time in milliseconds from foreground spans of the current day that have already ended.
     */
    private long savedPlayTime;
    /**
     * Start of the foreground span now running, in milliseconds, or 0 while paused.
     */
    private long resumeTime;

    /**
     * Created lazily, once; the second null check inside the lock stops two threads from each
     * building an instance.
     */
    public static NumUtil getInstance() {
        if (instance == null) {
            synchronized (NumUtil.class) {
                if (instance == null) {
                    instance = new NumUtil();
                }
            }
        }
        return instance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Must run before PutData or clear can write anything, because prefs stays null until then.
     */
    public synchronized void initUtil(Application app) {
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        counts.clear();
        savedPlayTime = 0;
        // A missing day key defaults to today, so fresh storage counts as the current day.
        day = prefs.getString(KEY_DAY, today());
        // State saved on an earlier day is ignored, which leaves counters and play time at zero.
        if (TextUtils.equals(day, today())) {
            savedPlayTime = prefs.getLong(KEY_PLAY_TIME, 0);
            // Only Integer entries become counters; the instanceof test skips the day string and
            // the play-time long.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    counts.put(entry.getKey(), (Integer) entry.getValue());
                }
            }
        }
        // Play time counts from initialization, as if resume() had just been called.
        resumeTime = System.currentTimeMillis();
    }

    /**
     * On a date change, counters and play time reset; a running span restarts at now, so time
     * before midnight is not added to the new day.
     */
    private void checkDay() {
        if (!TextUtils.equals(day, today())) {
            day = today();
            counts.clear();
            savedPlayTime = 0;
            if (resumeTime > 0) {
                resumeTime = System.currentTimeMillis();
            }
        }
    }

    public synchronized void clear() {
        counts.clear();
        savedPlayTime = 0;
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public synchronized void resume() {
        checkDay();
        resumeTime = System.currentTimeMillis();
    }

    public synchronized void pause() {
        checkDay();
        if (resumeTime > 0) {
            // Example: resumed at 1,000 ms and paused at 61,000 ms adds 60,000 ms; a second pause
            // without a resume adds nothing, because resumeTime is then 0.
            savedPlayTime += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
    }

    public synchronized void PutData() {
        if (prefs == null) {
            return;
        }
        // Clearing first makes storage an exact copy of memory, so keys dropped by a day reset
        // also vanish from storage.
        SharedPreferences.Editor editor = prefs.edit().clear();
        editor.putString(KEY_DAY, day);
        // A running span is counted in the save but not ended, so play time keeps running
        // afterwards.
        long running = resumeTime > 0 ? System.currentTimeMillis() - resumeTime : 0;
        editor.putLong(KEY_PLAY_TIME, savedPlayTime + running);
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public synchronized void setNumCount(String key) {
        checkDay();
        // A key never counted reads as 0, so the first call stores 1.
        counts.put(key, getNumCount(key) + 1);
    }

    /**
     * Reads without calling checkDay, so it returns whatever is in memory until a method that
     * checks the day runs.
     */
    public synchronized int getNumCount(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * Whether the platform is still under its own limits for this ad type.
     */
    public synchronized boolean canReqMaxNum(DAUAdPlatDistribConfig platConfig, int adzType) {
        checkDay();
        // Example: adzType 1 and platId 7 check keys 1_7_0 to 1_7_3 against the four limits in
        // order.
        return underLimit(platConfig.timesLimit, adzType + "_" + platConfig.platId + "_");
    }

    /**
     * Whether the slot is still under its limits; a missing slot has none.
     */
    public synchronized boolean canBaseConfigReqMaxNum(DAUAdzBaseConfig config) {
        if (config == null) {
            return true;
        }
        checkDay();
        return underLimit(config.timesLimit, config.adzType + "_" + config.adzId + "_all_");
    }

    /**
     * Example: limits "10,0,5" with counts 3, 9 and 5 for n = 0, 1, 2. Request 3 < 10 passes, fill
     * has no limit, and show 5 >= 5 returns false. A blank or non-numeric entry is skipped but
     * still uses up its index.
     */
    private boolean underLimit(String timesLimit, String keyPrefix) {
        if (TextUtils.isEmpty(timesLimit)) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        for (int i = 0; i < limits.length; i++) {
            int limit;
            try {
                limit = Integer.parseInt(limits[i].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (limit > 0 && getNumCount(keyPrefix + i) >= limit) {
                DAULogger.LogDByDebug("NumUtil limit reached : " + keyPrefix + i + " >= " + limit);
                return false;
            }
        }
        return true;
    }

    /**
     * Seconds played today.
     */
    public synchronized int getSavePlayTime() {
        checkDay();
        long running = resumeTime > 0 ? System.currentTimeMillis() - resumeTime : 0;
        // Integer division drops the partial second: 92,500 ms gives 92.
        return (int) ((savedPlayTime + running) / 1000);
    }
}
