package com.valdarix.common;

import java.lang.reflect.Field;

/**
 * Reads the build constants of DBTConstant by name; a key it does not hold gives the default.
 */
public class DBTConstantReader {

    /** The constant as text, or null when DBTConstant has no such field. */
    public static String getValue(String key) {
        try {
            Field field = DBTConstant.class.getField(key);
            return String.valueOf(field.get(null));
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAdsContantValueInt(String key, int def) {
        String value = getValue(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
