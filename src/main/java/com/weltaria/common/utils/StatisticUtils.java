/*
 * Turns every event form into an event id and a property map and hands it to StatisticHelper with
 * a priority. Once-only events are checked against a flag in preferences. Duration events keep
 * their start in EventTimeTracker under the key "duration_" plus the id. An end reads the elapsed
 * time and clears that start.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tallara.common.statistic.StatisticHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The statistics entry of the game and the SDK: plain, JSON and map events, events sent once per
 * install, and durations. Every event goes through StatisticHelper (filter, then channels).
 */
public class StatisticUtils {
    private static final String TAG = "DBT-StatisticUtils";
    /**
     * Priority used when the caller gives none.
     */
    private static final int[] DEFAULT_PRIORITY = {0};

    public static void onNewEvent(String eventId) {
        onNewEvent(eventId, new HashMap<String, Object>());
    }

    public static void onNewEvent(String eventId, String json) {
        onNewEvent(eventId, json, DEFAULT_PRIORITY);
    }

    public static void onNewEvent(String eventId, String json, int[] priority) {
        // Malformed or empty JSON becomes an empty map, so the event is still sent.
        onNewEvent(eventId, toMap(json), priority);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> properties) {
        onNewEvent(eventId, properties, DEFAULT_PRIORITY);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> properties, int[] priority) {
        // A null map is replaced by an empty one.
        StatisticHelper.onNewEvent(eventId, properties == null ? new HashMap<String, Object>() : properties, priority);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        onNewEventOnlyOnce(eventId, new HashMap<String, Object>(), DEFAULT_PRIORITY);
    }

    public static void onNewEventOnlyOnce(String eventId, String json) {
        onNewEventOnlyOnce(eventId, toMap(json), DEFAULT_PRIORITY);
    }

    public static void onNewEventOnlyOnce(String eventId, HashMap<String, Object> properties, int[] priority) {
        // The "new_" prefix keeps these flags apart from the old API's "old_" flags, so the same
        // id can send once through each.
        if (firstTime("new_" + eventId)) {
            onNewEvent(eventId, properties, priority);
        }
    }

    public static void onNewEventDurationStart(String eventId) {
        EventTimeTracker.getInstance().setTrackTime("duration_" + eventId, System.currentTimeMillis());
    }

    /** Sends the event with "_duration_ms" since its start; nothing without a start. */
    public static void onNewEventDurationEnd(String eventId) {
        Long duration = EventTimeTracker.getInstance().getNowTimeDiffFromEvent("duration_" + eventId);
        if (duration == null) {
            DBTLogger.LogD(TAG, "no start for duration event " + eventId);
            return;
        }
        // Clearing the start means a second end without a new start sends nothing.
        EventTimeTracker.getInstance().removeTrackTime("duration_" + eventId);
        HashMap<String, Object> properties = new HashMap<>();
        // Example: a start at 1000 ms and an end at 3500 ms send _duration_ms 2500.
        properties.put("_duration_ms", duration);
        onNewEvent(eventId, properties);
    }

    /**
     * ctx is not used, so onEventOnlyOnce can pass null.
     */
    public static void onEvent(Context ctx, String eventId, String label, int value) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("label", label);
        properties.put("value", value);
        onNewEvent(eventId, properties);
    }

    public static void onEventOnlyOnce(String eventId, String label, int acc) {
        if (firstTime("old_" + eventId)) {
            onEvent(null, eventId, label, acc);
        }
    }

    public static void onEventDuration(String eventId, String label, int duration) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("label", label);
        properties.put("_duration_ms", duration);
        onNewEvent(eventId, properties);
    }

    /**
     * The flag is written before the event is sent, so an event whose send fails is never retried.
     */
    private static boolean firstTime(String key) {
        String spKey = "stat_once_" + key;
        // Key example: onNewEventOnlyOnce("login") checks "stat_once_new_login".
        if (SharedPreferencesUtil.getInstance().getInt(spKey, 0) == 1) {
            return false;
        }
        SharedPreferencesUtil.getInstance().setInt(spKey, 1);
        return true;
    }

    /** The fields of a JSON object; empty for empty or bad JSON. */
    private static HashMap<String, Object> toMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values keep their JSON types: nested objects, arrays and JSONObject.NULL all go
                // into the map as they are.
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "bad event json: " + json);
        }
        return map;
    }
}
