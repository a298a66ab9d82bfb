/*
 * Declares the consent dialog, answered through PrivacyDelegate, and the reset of the permission
 * frequency clock.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * The privacy-policy consent dialog.
 */
public interface PrivacyManager {
    String TAG = "DBT-PrivacyManager";

    void showPrivacy(Activity activity, PrivacyDelegate delegate);

    void resetPermissionFrequencyControlStartTime();
}
