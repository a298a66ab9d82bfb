/*
 * Declares the same consent dialog and frequency reset as PrivacyManager, plus a confirm page
 * entered with an Activity and answered through PrivacyDelegate.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * The privacy-policy consent dialog of the "app common info page" flow.
 */
public interface PrivacyV2Manager {
    String TAG = "DBT-PrivacyV2Manager";

    void showPrivacy(Activity activity, PrivacyDelegate delegate);

    void enterConfirmPage(Activity activity, PrivacyDelegate delegate);

    void resetPermissionFrequencyControlStartTime();
}
