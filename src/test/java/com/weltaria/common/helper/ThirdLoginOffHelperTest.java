/*
 * Checks the log-off prompt from both sides: doLogOff is called from the engine's thread through
 * fromGLThread, press clicks a button on the latest alert dialog, and the listener records which
 * answer the caller got. The confirm test first logs a user in through SyncInfoManager, so ending
 * the accounts can be seen afterwards as a cleared user and a refused save.
 */
package com.weltaria.common.helper;

import static testsupport.MainLooper.await;
import static testsupport.MainLooper.fromGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tallara.dbtlogin.DBTLoginUtil;
import com.weltaria.common.account.listener.LoginOffListener;
import com.weltaria.common.login.SyncInfoManager;
import com.weltaria.common.managers.DBTClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Logging off, called from the engine's thread, asks the player on the UI thread and answers
 * the caller; a confirmed log-off ends the channel user and the cloud-save account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginOffHelperTest {
    /**
     * Login results and listener answers in arrival order, so one assertion checks both their
     * content and their order.
     */
    private final List<String> answers = new ArrayList<>();
    private final LoginOffListener listener = new LoginOffListener() {
        @Override
        public void onConfirm() {
            answers.add("confirm");
        }

        @Override
        public void onDisMiss() {
            answers.add("dismiss");
        }
    };
    private Activity game;

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmAnswersAndEndsTheUsersAccounts() throws Exception {
        StandInServer.start();
        // Saves a Google user for the activity, which the log-off is expected to clear.
        DBTLoginUtil.getInstance().coverUserInfo(game, "{\"openId\":\"g-42\",\"type\":\"GOOGLE\"}");
        SyncInfoManager sync = DBTClient.getManager(SyncInfoManager.class);
        sync.login((code, info) -> answers.add("login " + code));
        await(() -> answers.contains("login 1"));
        logOffFromGLThread();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("login 1", "confirm"), answers);

        // The dialog gives only the confirm answer; ending the accounts is this separate call.
        ThirdLoginOffHelper.getInstance().doLogOffSuccess();
        assertNull(DBTLoginUtil.getInstance().getCurrentUserInfo(game));
        // the next save reaches no account until the next login
        sync.uploadInfo("level", "7", (code, key, value) -> answers.add("upload " + code));
        // Code 3 is the answer an upload gets when no account is logged in.
        await(() -> answers.contains("upload 3"));
    }

    @Test
    public void cancelAnswersDismiss() throws Exception {
        // No login or server is needed for the dismiss path.
        logOffFromGLThread();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("dismiss"), answers);
    }

    private void logOffFromGLThread() throws Exception {
        fromGLThread(() -> {
            ThirdLoginOffHelper.getInstance().doLogOff(listener);
            return null;
        });
    }

    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idled so anything the click posts to the main looper runs before the answers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
