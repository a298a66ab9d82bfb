/*
 * Converts loosely typed values into strings, numbers and booleans without throwing. Each short
 * method forwards to its -Def variant with a fixed default. Number and Boolean inputs are
 * converted directly. Anything else goes through String.valueOf and trim before it is parsed, and
 * a parse failure returns the default.
 */
package com.weltaria.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient conversions: null or unparsable values give the default (0, "" or false).
 */
public class TypeUtil {
    public static String ObjectToString(Object value) {
        return ObjectToStringDef(value, "");
    }

    public static String ObjectToStringDef(Object value, String def) {
        // Only null maps to def; any other object, even an empty string, goes through
        // String.valueOf.
        return value == null ? def : String.valueOf(value);
    }

    public static int ObjectToInt(Object value) {
        return ObjectToIntDef(value, 0);
    }

    public static int ObjectToIntDef(Object value, int def) {
        // A Number is narrowed with intValue, so 3.9 becomes 3 and a long past int range wraps.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A null value becomes the text "null" here, which fails both parses and so yields def.
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            try {
                // This second try handles decimal text: "3.7" fails parseInt, then parses as 3.7
                // and is truncated to 3; "1e3" gives 1000.
                return (int) Double.parseDouble(String.valueOf(value).trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    public static long ObjectToLongDef(Object value, long def) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Unlike the int variant there is no decimal fallback, so "3.7" returns def.
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double ObjectToDouble(Object value) {
        return ObjectToDoubleDef(value, 0);
    }

    public static double ObjectToDoubleDef(Object value, double def) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Double.parseDouble also accepts "NaN" and "Infinity", which come back as those
            // values rather than as def.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float ObjectToFloatDef(Object value, float def) {
        // def is widened to double and narrowed back, so it returns unchanged; a double too large
        // for float becomes float infinity.
        return (float) ObjectToDoubleDef(value, def);
    }

    public static boolean ObjectToBoolean(Object value) {
        return ObjectToBooleanDef(value, false);
    }

    public static boolean ObjectToBooleanDef(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value == null ? "" : String.valueOf(value).trim();
        // Only "true" or "false" in any case, or exactly "1" or "0", are recognised; "yes" or "2"
        // gives def.
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return def;
    }

    public static String getCurDateTimeStr() {
        // Formats the current moment in the device's default time zone as year-month-day with a
        // 24-hour clock; Locale.US keeps the digits in ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
