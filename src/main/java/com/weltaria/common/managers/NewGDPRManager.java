/*
 * Declares the EEA location check and the two consent flows, in game and at launch, each answering
 * through NewGDPRDelegate.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * GDPR consent pages.
 */
public interface NewGDPRManager {
    String TAG = "DBT-NewGDPRManager";

    boolean locationInEeaOrUnknown();

    void showGDPRInApp(Activity activity, int requestCode, String msg, NewGDPRDelegate delegate);

    void showGDPRInLauncher(Activity activity, NewGDPRDelegate delegate);
}
