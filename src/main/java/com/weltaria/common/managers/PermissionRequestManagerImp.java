/*
 * Asks for the launch permissions through PermissionHelper and throttles repeat asks after a
 * refusal. A refusal stamps the time under PrivacyManagerImp's frequency key. Until the online day
 * limit has passed since that stamp, requestPermissionWithFrequencyLimit answers fail without
 * asking. The system dialog's result must come back through onRequestPermissionsResult, which
 * hands it to the latest helper.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

/**
 * Permission requests made in game. With "PermissionInGameRequest" on, the first scene asks for
 * the launch permissions (limited by frequency) and starts pay afterwards, whatever the answer.
 */
public class PermissionRequestManagerImp implements PermissionRequestManager {

    private static final int REQUEST_CODE = 1001;
    /**
     * One day in milliseconds, held as a long so that days * DAY_MS is computed in long and can't
     * overflow int.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Activity activity;
    private PermissionHelper helper;

    @Override
    public void checkRequestPermission(final Activity activity) {
        // Kept for requestPermission, which otherwise falls back to the top activity; it is saved
        // even when the switch below is off.
        this.activity = activity;
        if (!ConstantReader.getAdsContantValueBool("PermissionInGameRequest", false)) {
            return;
        }
        // Pay starts after the answer either way, including when the frequency limit skips the ask
        // and answers fail at once.
        requestPermissionWithFrequencyLimit(new CommonPermissionInterface() {
            @Override
            public void requestPermissionsSuccess() {
                PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(activity);
            }

            @Override
            public void requestPermissionsFail() {
                PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(activity);
            }
        });
    }

    @Override
    public void requestPermission(final CommonPermissionInterface callback) {
        Activity act = activity != null ? activity : UserApp.getTopAct();
        // Each request replaces the helper, so only the latest request receives its system result.
        helper = new PermissionHelper(act, new PermissionInterface() {
            @Override
            public String[] getPermissions() {
                return Permissions.getPermissions();
            }

            @Override
            public void requestPermissionsSuccess() {
                callback.requestPermissionsSuccess();
            }

            @Override
            public void requestPermissionsFail() {
                // Only a refusal is stamped, so a granted request never starts the waiting period.
                SharedPreferencesUtil.getInstance().setLong(PrivacyManagerImp.KEY_FREQUENCY_START, System.currentTimeMillis());
                callback.requestPermissionsFail();
            }

            @Override
            public int getPermissionsRequestCode() {
                return REQUEST_CODE;
            }
        });
        helper.requestPermissions();
    }

    /**
     * After a refusal, asks again only when the online "OnlinePermissionLimitDays" days have passed.
     */
    @Override
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface callback) {
        long start = SharedPreferencesUtil.getInstance().getLong(PrivacyManagerImp.KEY_FREQUENCY_START, 0L);
        int days = TypeUtil.ObjectToIntDef(DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays"), 0);
        // Example: with a limit of 3 days and a refusal 2 days ago, 2 days < 3 days, so fail is
        // answered at once; at 4 days the dialog shows again. A missing stamp (0) always lets the
        // ask through.
        if (start > 0 && System.currentTimeMillis() - start < days * DAY_MS) {
            callback.requestPermissionsFail();
            return;
        }
        requestPermission(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result arriving before any request has no helper to go to and is dropped.
        if (helper != null) {
            helper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
