package com.valdarix.common;

import com.weltaria.common.ConstantReader;

/**
 * Reads the build constants (DBTConstant, then the manifest meta-data) by name.
 */
public class DBTConstantReader {
    /** The constant as text; null when it is not set. */
    public static String getValue(String key) {
        return ConstantReader.getAdsContantValueString(key, null);
    }

    public static int getAdsContantValueInt(String key, int def) {
        return ConstantReader.getAdsContantValueInt(key, def);
    }
}
