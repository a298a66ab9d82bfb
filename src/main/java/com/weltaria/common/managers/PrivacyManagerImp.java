/*
 * Shows the launch consent dialog until the player agrees, remembering agreement in preferences.
 * It also owns the preference key of the permission frequency stamp shared with
 * PermissionRequestManagerImp.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaria.common.R;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * The launch consent to the privacy policy and user agreement. Agreeing is kept and answers 1 at
 * once on later launches; refusing answers 0, on which the app ends.
 */
public class PrivacyManagerImp implements PrivacyManager {

    static final String KEY_AGREED = "privacy_agreed";
    /**
     * Time of the last permission refusal or reset, read by PermissionRequestManagerImp's
     * frequency limit.
     */
    static final String KEY_FREQUENCY_START = "permission_frequency_start";

    @Override
    public void showPrivacy(Activity activity, final PrivacyDelegate delegate) {
        // Only 1 skips the dialog; a refusal is never written, so refusing shows the dialog again
        // next time.
        if (SharedPreferencesUtil.getInstance().getInt(KEY_AGREED, 0) == 1) {
            delegate.onComplete(1, "agreed before");
            return;
        }
        // The dialog is not cancelable, so it closes only through one of its two buttons and the
        // delegate always gets an answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.getInstance().setInt(KEY_AGREED, 1);
                        delegate.onComplete(1, "agree");
                    }
                })
                .setNegativeButton(R.string.privacy_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onComplete(0, "refuse");
                    }
                })
                .show();
    }

    /** Permission requests limited by frequency are timed from now on. */
    @Override
    public void resetPermissionFrequencyControlStartTime() {
        // Restarts the waiting period, so frequency-limited asks answer fail until the online day
        // limit has passed from now.
        SharedPreferencesUtil.getInstance().setLong(KEY_FREQUENCY_START, System.currentTimeMillis());
    }
}
