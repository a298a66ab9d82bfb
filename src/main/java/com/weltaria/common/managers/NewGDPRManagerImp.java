/*
 * Runs the consent pages and stores the result as one integer code in preferences. showGDPRInApp
 * loads the stored code into the privacy and collection flags, and the checkboxes of pages 1 and 3
 * then edit those flags. Moving between pages keeps the flags. The flow ends in finish, which
 * saves the code, derives the personal-ads switch and answers the delegate. showGDPRInLauncher
 * asks only when nothing is stored and the player may be in the EEA.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorlatra.common.gdpr.PrivacyPartnerAdapter;
import com.lorlatra.common.gdpr.ui.customAlert.CustomAlert;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage1;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage2;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage3;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage4;
import com.weltaria.common.UserApp;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * GDPR consent through the CustomPage dialogs. The consent is kept as one code: collection adds
 * 10 and privacy adds 100 (CustomPage3's rule), -1 while the player has not answered.
 * In game: page 1 (both boxes) leads to page 2 (data use) and page 3 (each choice and the
 * partners). At launch, a player in the EEA who has not answered gets the page 4 notice.
 */
public class NewGDPRManagerImp implements NewGDPRManager {

    /**
     * Preference key of the consent code, which getConsent reads as -1 when nothing is stored.
     */
    static final String KEY_CONSENT = "gdpr_consent_code";

    /**
     * ISO country codes, compared after upper-casing; the list holds the EU members plus Iceland,
     * Liechtenstein and Norway.
     */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");

    /**
     * Partner names and policy pages shown in the page 3 grid; tapping a grid item opens that
     * partner's address.
     */
    private static final List<PrivacyPartnerAdapter.PartnerBean> PARTNERS = Arrays.asList(
            new PrivacyPartnerAdapter.PartnerBean("Google", "https://policies.google.com/privacy"),
            new PrivacyPartnerAdapter.PartnerBean("AppLovin", "https://www.applovin.com/privacy/"),
            new PrivacyPartnerAdapter.PartnerBean("Meta", "https://www.facebook.com/privacy/policy/"),
            new PrivacyPartnerAdapter.PartnerBean("Unity", "https://unity.com/legal/privacy-policy"),
            new PrivacyPartnerAdapter.PartnerBean("AppsFlyer", "https://www.appsflyer.com/legal/privacy-policy/"),
            new PrivacyPartnerAdapter.PartnerBean("Firebase", "https://firebase.google.com/support/privacy"));

    /**
     * Checkbox state carried between pages 1 and 3. It is set from the stored code only when
     * showGDPRInApp starts, so going back and forth keeps the player's unsaved changes.
     */
    private boolean privacy, collection;

    /** The country from the SIM, else the network, else the system locale; none counts as the EEA. */
    @Override
    public boolean locationInEeaOrUnknown() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country comes first; an empty one falls back to the network's country.
            country = !TextUtils.isEmpty(tm.getSimCountryIso()) ? tm.getSimCountryIso() : tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.US gives the list's form whatever the device language is.
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase(Locale.US));
    }

    @Override
    public void showGDPRInApp(Activity act, int requestCode, String msg, NewGDPRDelegate delegate) {
        // Decode the stored code: 110 sets both flags, 100 sets privacy only, and 10 sets
        // collection only. -1 sets neither, because -1 is below 100 and the code >= 0 check keeps
        // -1 % 100 from being tested.
        int code = getConsent();
        privacy = code >= 100;
        collection = code >= 0 && code % 100 >= 10;
        showPage1(act, requestCode, msg, delegate);
    }

    @Override
    public void showGDPRInLauncher(final Activity act, final NewGDPRDelegate delegate) {
        // A stored answer, or a player placed outside the EEA, skips the page. The delegate then
        // gets the stored code, which is -1 for a player outside the EEA who was never asked.
        if (getConsent() >= 0 || !locationInEeaOrUnknown()) {
            delegate.onComplete(getConsent(), 0, "");
            return;
        }
        new CustomPage4(act, new Listener() {
            @Override
            public boolean itemClick(int viewId, int position) {
                // Any click on the notice saves 110, consent to both, with request code 0.
                return finish(110, 0, "", delegate);
            }
        }).show();
    }

    private void showPage1(final Activity act, final int requestCode, final String msg, final NewGDPRDelegate delegate) {
        new CustomPage1(act, privacy, collection, new Listener() {
            @Override
            public boolean itemClick(int viewId, int position) {
                // Position 1 saves 110 whatever the boxes show; any other click moves on to page 2
                // with the boxes as set.
                if (position == 1) {
                    return finish(110, requestCode, msg, delegate);
                }
                showPage2(act, requestCode, msg, delegate);
                return true;
            }
        }, new CustomPage1.CheckStateChangeListener() {
            @Override
            public void stateChange(int index, boolean newState) {
                // Box 1 is privacy and every other index is collection; the change lives only in
                // the fields until finish saves a code.
                if (index == 1) {
                    privacy = newState;
                } else {
                    collection = newState;
                }
            }
        }).show();
    }

    private void showPage2(final Activity act, final int requestCode, final String msg, final NewGDPRDelegate delegate) {
        new CustomPage2(act, new Listener() {
            @Override
            public boolean itemClick(int viewId, int position) {
                // Position 1 goes back to page 1, which is rebuilt from the current fields;
                // anything else goes on to page 3.
                if (position == 1) {
                    showPage1(act, requestCode, msg, delegate);
                } else {
                    showPage3(act, requestCode, msg, delegate);
                }
                return true;
            }
        }).show();
    }

    private void showPage3(final Activity act, final int requestCode, final String msg, final NewGDPRDelegate delegate) {
        new CustomPage3(act, privacy, collection, null, PARTNERS, new Listener() {
            @Override
            public boolean itemClick(int viewId, int position) {
                // 1000 opens the privacy policy and saves nothing; this branch alone answers
                // false.
                if (position == 1000) {
                    PrivacyHelper.gotoPrivacyPolicyStatic(act);
                    return false;
                }
                // 2 returns to page 1 without saving.
                if (position == 2) {
                    showPage1(act, requestCode, msg, delegate);
                    return true;
                }
                // Any other position is saved as the consent code itself, so page 3 must report
                // the sum of its choices, for example 100 for privacy only.
                return finish(position, requestCode, msg, delegate);
            }
        }, new CustomPage1.CheckStateChangeListener() {
            @Override
            public void stateChange(int index, boolean newState) {
                // This uses the same mapping as page 1's boxes, so both pages edit the same two
                // fields.
                if (index == 1) {
                    privacy = newState;
                } else {
                    collection = newState;
                }
            }
        }, new CustomPage3.GridItemClickListener() {
            @Override
            public void itemClick(PrivacyPartnerAdapter.PartnerBean bean, int position) {
                // Opens the partner's policy address in whatever app handles ACTION_VIEW for it.
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.policyUrl)));
            }
        }).show();
    }

    private boolean finish(int code, int requestCode, String msg, NewGDPRDelegate delegate) {
        // The code is saved before the delegate hears of it, so later launches read it back
        // through getConsent. Personal ads follow the tens digit: 110 and 10 allow them, and 100
        // does not.
        SharedPreferencesUtil.getInstance().setInt(KEY_CONSENT, code);
        // Consent to data collection is what lets the ad networks show personalised ads (GDPRHelper).
        SharedPreferencesUtil.getInstance().setBoolean(UserApp.curApp(), "gdpr_allow_personal_ads", code % 100 >= 10);
        delegate.onComplete(code, requestCode, msg);
        return true;
    }

    private int getConsent() {
        return SharedPreferencesUtil.getInstance().getInt(KEY_CONSENT, -1);
    }

    /**
     * Gives every page listener an empty viewDismiss, so each anonymous listener implements only
     * itemClick.
     */
    private abstract static class Listener implements CustomAlert.ItemClickListener {
        @Override
        public void viewDismiss() {
        }
    }
}
