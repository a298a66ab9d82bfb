package com.weltaria.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tallara.dbtlogin.DBTLoginUtil;
import com.weltaria.common.account.listener.LoginOffListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J20: logging off asks the player and answers the caller. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginOffHelperTest {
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
    public void confirmAnswersAndForgetsTheUser() {
        DBTLoginUtil.getInstance().coverUserInfo(game, "{\"openId\":\"g-42\",\"type\":\"GOOGLE\"}");
        ThirdLoginOffHelper.getInstance().doLogOff(listener);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("confirm"), answers);

        ThirdLoginOffHelper.getInstance().doLogOffSuccess();
        assertNull(DBTLoginUtil.getInstance().getCurrentUserInfo(game));
    }

    @Test
    public void cancelAnswersDismiss() {
        ThirdLoginOffHelper.getInstance().doLogOff(listener);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("dismiss"), answers);
    }

    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
