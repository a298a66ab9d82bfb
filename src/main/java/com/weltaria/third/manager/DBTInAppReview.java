/*
 * Chooses, for the top activity, between the rate dialog and the comment page of
 * UserFeedbackUtils.
 */
package com.weltaria.third.manager;

import android.app.Activity;

import com.cyrilix.component.RateProviderImpl;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.UserFeedbackUtils;

/**
 * In-app review through the game's own rate dialog, within its limits (once a day, three times in
 * all). Its five stars come back here while it is open, and go to the market page, as does a
 * review asked for when the limits hold the dialog back.
 */
public class DBTInAppReview {

    private static final RateProviderImpl RATE = new RateProviderImpl();

    public static void reviewToGooglePlay() {
        Activity activity = UserApp.getTopAct();
        // A dialog that is already open is not shown again; the request goes straight to
        // showComment.
        if (!RATE.isShowing()) {
            RATE.showRateDialog(activity);
            // Whether showRateDialog actually opened is read back from isShowing. Only a failure
            // to open falls through to showComment.
            if (RATE.isShowing()) {
                return;
            }
        }
        UserFeedbackUtils.showComment(activity);
    }
}
