/*
 * Reads a boolean switch from the app's constants.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ConstantReader;

/**
 * Whether the app uses the app common info pages (the v2 feedback and privacy flow).
 */
public class PreVersionHelper {

    public static boolean getUseAppCommonInfoPage() {
        // false is passed as the fallback when the key is absent.
        return ConstantReader.getAdsContantValueBool("useAppCommonInfoPage", false);
    }
}
