/*
 * Stores start times by key for StatisticUtils' duration events. All access is synchronized on the
 * single instance.
 */
package com.weltaria.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Start times of timed events, by key.
 */
public class EventTimeTracker {
    private static final EventTimeTracker instance = new EventTimeTracker();
    private final Map<String, Long> times = new HashMap<>();

    public static EventTimeTracker getInstance() {
        return instance;
    }

    public synchronized void setTrackTime(String key, long timeMs) {
        // A new start for the same key replaces the old one.
        times.put(key, timeMs);
    }

    /** Milliseconds since the key's start; null if no start was recorded. */
    public synchronized Long getNowTimeDiffFromEvent(String key) {
        Long start = times.get(key);
        return start == null ? null : System.currentTimeMillis() - start;
    }

    /**
     * Package-private so that only the statistics code clears a start after sending.
     */
    synchronized Long removeTrackTime(String key) {
        return times.remove(key);
    }
}
