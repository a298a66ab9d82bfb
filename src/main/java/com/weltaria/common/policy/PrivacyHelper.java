/*
 * Both documents open in FeedBackAct, which gets a localized title and a page inside the APK's
 * assets.
 */
package com.weltaria.common.policy;

import android.app.Activity;
import android.content.Intent;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.common.R;

/**
 * Opens the privacy policy and the user agreement, which ship as pages in the assets.
 */
public class PrivacyHelper {

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        open(activity, R.string.privacy_policy_title, "file:///android_asset/privacy_policy.html");
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        open(activity, R.string.user_agreement_title, "file:///android_asset/user_agreement.html");
    }

    private static void open(Activity activity, int titleId, String url) {
        Intent intent = new Intent(activity, FeedBackAct.class);
        intent.putExtra("title", activity.getString(titleId));
        // The same asset URL goes in both the online and the offline extra.
        intent.putExtra("onlineUrl", url);
        intent.putExtra("offlineUrl", url);
        activity.startActivity(intent);
    }
}
