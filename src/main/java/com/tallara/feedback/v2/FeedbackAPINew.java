package com.tallara.feedback.v2;

import android.content.Context;

import com.tallara.feedback.FeedbackAPI;

/**
 * Opens the feedback page in the app common info flow's page.
 */
public class FeedbackAPINew extends FeedbackAPI {

    public static void showFeedback(Context context) {
        open(context, FeedBackActNew.class);
    }
}
