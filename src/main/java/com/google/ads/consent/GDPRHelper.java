/*
 * isAllowShowPersonalAds builds on isRequestLocationInEeaOrUnknown, and both read only the shared
 * preferences, so their answers change as soon as the stored country or consent flag changes.
 */
package com.google.ads.consent;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR state the ad networks are given: the location is the country the ad config server last
 * named (kept under "key_country"); an unknown country counts as inside the EEA. Personalised ads
 * are allowed outside the EEA, and inside it only once the consent pages recorded the user's yes
 * under "gdpr_allow_personal_ads".
 */
public class GDPRHelper {
    private static final String KEY_COUNTRY = "key_country";
    private static final String KEY_CONSENT = "gdpr_allow_personal_ads";
    /**
     * EU members plus Iceland, Liechtenstein and Norway, all upper case, so lookups upper-case the
     * stored country first.
     */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));
    private static GDPRHelper instance;

    public static synchronized GDPRHelper getInstance() {
        if (instance == null) {
            instance = new GDPRHelper();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        String country = SharedPreferencesUtil.getInstance().getString(KEY_COUNTRY, null);
        // E.g. "de" becomes "DE" and counts as EEA, "us" does not; a missing or empty value counts
        // as inside.
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase(Locale.US));
    }

    public boolean isAllowShowPersonalAds(Context context) {
        // Short-circuits: outside the EEA the consent flag is never read; inside, a missing flag
        // defaults to false.
        return !isRequestLocationInEeaOrUnknown(context)
                || SharedPreferencesUtil.getInstance().getBoolean(context, KEY_CONSENT, false);
    }
}
