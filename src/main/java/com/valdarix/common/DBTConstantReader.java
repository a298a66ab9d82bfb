package com.valdarix.common;

import com.weltaria.common.ConstantReader;

/**
 * Reads the build constants by name through ConstantReader (DBTConstant, then the manifest
 * meta-data); a key set in neither gives the default.
 */
public class DBTConstantReader {

    /** The constant as text, or null when it is not set. */
    public static String getValue(String key) {
        return ConstantReader.getAdsContantValueString(key, null);
    }

    public static int getAdsContantValueInt(String key, int def) {
        return ConstantReader.getAdsContantValueInt(key, def);
    }
}
