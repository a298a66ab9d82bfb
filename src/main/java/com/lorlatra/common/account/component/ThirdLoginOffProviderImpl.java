/*
 * Singleton implementation of ThirdLoginOffProvider. It shows the confirm dialog over the top
 * Activity, and clears the login state once the game has wiped its data. Each doLogOff call ends
 * in exactly one onConfirm or onDisMiss on the listener.
 */
package com.lorlatra.common.account.component;

import android.app.Activity;
import android.app.AlertDialog;

import com.tallara.dbtlogin.DBTLoginUtil;
import com.valdarix.adjh.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.account.listener.LoginOffListener;
import com.weltaria.common.helper.ThirdLoginOffHelper;
import com.weltaria.common.login.SyncInfoManagerImp;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.route.account.ThirdLoginOffProvider;

/**
 * Account log-off: asks the player to confirm, on the UI thread; on confirm the game clears its data
 * and then calls doLogOffSuccess, which forgets the logged-in user and its cloud-save account.
 */
public class ThirdLoginOffProviderImpl extends ThirdLoginOffHelper implements ThirdLoginOffProvider {
    private static final ThirdLoginOffProviderImpl INSTANCE = new ThirdLoginOffProviderImpl();

    public static ThirdLoginOffProviderImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void doLogOff(final LoginOffListener listener) {
        Activity act = UserApp.getTopAct();
        // With no usable Activity, the request counts as dismissed, so the caller is not left
        // waiting.
        if (act == null || act.isFinishing()) {
            listener.onDisMiss();
            return;
        }
        // Built on the UI thread, where dialogs must be created. It is not cancelable, so back
        // press and outside taps cannot close it without one of the two callbacks firing.
        act.runOnUiThread(() -> new AlertDialog.Builder(act)
                .setTitle(R.string.login_off_title)
                .setMessage(R.string.login_off_message)
                .setCancelable(false)
                .setPositiveButton(R.string.login_off_confirm, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(R.string.login_off_cancel, (dialog, which) -> listener.onDisMiss())
                .show());
    }

    @Override
    public void doLogOffSuccess() {
        // Clears the login user both in memory and in storage, then empties the user id that
        // SyncInfoManagerImp keeps under SP_USER_ID.
        DBTLoginUtil.getInstance().clearUserInfo(UserApp.curApp());
        SharedPreferencesUtil.getInstance().setString(SyncInfoManagerImp.SP_USER_ID, "");
    }
}
