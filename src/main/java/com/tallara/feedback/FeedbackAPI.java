package com.tallara.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.R;
import com.weltaria.common.net.UrlConstants;

/**
 * Opens the player feedback page of the ops server.
 */
public class FeedbackAPI {

    public static void showFeedback(Context context) {
        open(context, FeedBackAct.class);
    }

    protected static void open(Context context, Class<? extends Activity> page) {
        String url = UrlConstants.getUrlWithBackup("http://ops.example") + "/OpsServ/feedback.do?pkg="
                + context.getPackageName();
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", context.getString(R.string.feedback_title));
        intent.putExtra("onlineUrl", url);
        intent.putExtra("offlineUrl", url);
        context.startActivity(intent);
    }
}
