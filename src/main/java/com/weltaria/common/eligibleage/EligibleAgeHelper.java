/*
 * Shows a one-button dialog with the age rating filled into its message, and exposes the same
 * rating number.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.app.AlertDialog;

import com.weltaria.common.R;

/**
 * The age-rating notice: the youngest age the game suits, shown in a dialog on request (on the UI
 * thread).
 */
public class EligibleAgeHelper {

    /** The game's age rating: suitable from this age on. */
    private static final int UNDER_AGE_LIMIT_LEVEL = 8;

    public static void showEligibleAgeAlert(Activity activity) {
        // A null or finishing activity gets no dialog, because a window cannot be shown over an
        // activity that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted to the UI thread so the game can call this from its own thread; the message
        // string receives 8 as its format argument.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(R.string.eligible_age_title)
                .setMessage(activity.getString(R.string.eligible_age_message, UNDER_AGE_LIMIT_LEVEL))
                .setPositiveButton(R.string.eligible_age_ok, null)
                .show());
    }

    public static int getUnderAgeLimitLevelStatic() {
        return UNDER_AGE_LIMIT_LEVEL;
    }
}
