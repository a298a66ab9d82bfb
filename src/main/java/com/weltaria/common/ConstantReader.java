/*
 * Looks up a named build constant in two sources, first a public static field of the constant
 * class read by reflection, then the app's manifest meta-data. It converts what it finds to a
 * string, int or boolean, and gives back the default when neither source has the name.
 */
package com.weltaria.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Reads the build constants by name: the static fields of com.valdarix.common.DBTConstant, then
 * the manifest meta-data, else the default.
 */
public class ConstantReader {
    private static final String CONSTANT_CLASS = "com.valdarix.common.DBTConstant";

    /**
     * Any failure in the reflective lookup (no class, no field, a non-static field) falls through
     * to the manifest, and any failure there, including having no current app context, yields
     * null.
     */
    static Object getValue(String key) {
        try {
            Field field = Class.forName(CONSTANT_CLASS).getField(key);
            return field.get(null);
        } catch (Exception e) {
            // not a build constant; try the manifest
        }
        try {
            ApplicationInfo info = UserAppHelper.curApp().getPackageManager()
                    .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPayConstantValueString(String key, String metaKey, String def) {
        Object value = getValue(key);
        if (value == null) {
            // Both names go through both sources: when key is found nowhere, metaKey is tried, so
            // with key absent and metaKey set to 5 in meta-data the result is "5".
            value = getValue(metaKey);
        }
        return value == null ? def : String.valueOf(value);
    }

    public static String getAdsContantValueString(String key, String def) {
        Object value = getValue(key);
        return value == null ? def : String.valueOf(value);
    }

    public static int getAdsContantValueInt(String key, int def) {
        Object value = getValue(key);
        // A Number is truncated, so a Double 2.9 gives 2; anything else is trimmed and parsed, so
        // " 12 " gives 12 and "abc" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? def : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the text true, in any case, counts; a stored "1" or "yes" gives false, not the
        // default.
        return value == null ? def : "true".equalsIgnoreCase(String.valueOf(value).trim());
    }
}
