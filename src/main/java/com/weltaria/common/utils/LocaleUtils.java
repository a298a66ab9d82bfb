/*
 * Gives the app's current locale as a language tag.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    /** The app's language tag, such as "en-US". */
    public String getLocaleLanguageString(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
        // Gives a BCP 47 tag, with a hyphen and not an underscore, for example "zh-CN".
        return locale.toLanguageTag();
    }
}
