package com.weltaria.ad;

import com.weltaria.common.ContantReader;

/**
 * Reads the ads build constants by name, with a default when one is absent.
 */
public class AdsContantReader {

    public static String getAdsContantValueString(String key, String def) {
        return ContantReader.getAdsContantValueString(key, def);
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        return ContantReader.getAdsContantValueBool(key, def);
    }
}
