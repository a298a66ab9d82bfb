/*
 * Drives the login screen through the real DBTLoginManager. open() asks for a login from a plain
 * game activity and builds the DBTLoginActivity from the intent that login started. signIn() then
 * plays the account chooser's round trip through pause, stop, delivered result and resume.
 * GoogleSignIn's chosen account decides the answer, and the delegate records each answer as a
 * string in results, so a test checks both what was reported and how many times. The user info the
 * manager keeps is read back afterwards.
 */
package com.tallara.dbtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.DBTClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The Google sign-in screen opens and finishes with the sign-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class DBTLoginActivityTest {
    /**
     * One entry per delegate call; JUnit builds a new test instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Taken from DBTClient once per test instance; open() calls init on it before each login.
     */
    private final DBTLoginManager manager = DBTClient.getManager(DBTLoginManager.class);

    @After
    public void signOut() {
        // The chosen account is set through a static method, so it is reset after each test to
        // keep a signed-in account out of the next one.
        GoogleSignIn.setChosenAccount(null);
    }

    @Test
    public void signedOutEndsInFail() {
        // With no chosen account the round trip reports exactly one "fail", and the manager keeps
        // no user info.
        DBTLoginActivity screen = signIn();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("fail"), results);
        assertNull(manager.getUserInfo(screen));
    }

    @Test
    public void chosenAccountSucceedsAndIsKept() {
        GoogleSignIn.setChosenAccount(new GoogleSignInAccount("g-42", "Ann", null));
        DBTLoginActivity screen = signIn();
        assertTrue(screen.isFinishing());
        // The success entry joins openId, nickName and type, so the type must come out as GOOGLE
        // and there must be only one answer.
        assertEquals(List.of("success g-42 Ann GOOGLE"), results);
        UserInfo kept = manager.getUserInfo(screen);
        assertEquals("g-42", kept.openId);
        assertEquals("Ann", kept.nickName);
    }

    @Test
    public void returningWithoutAnAnswerCancelsAndALateAnswerIsIgnored() {
        ActivityController<DBTLoginActivity> screen = open();
        // The chooser intent is taken before the screen comes back, so its result can be delivered
        // late further down.
        Intent chooser = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // Pausing and resuming with no result delivered counts as returning from the chooser
        // without an answer, which ends the login with "fail".
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of("fail"), results);

        GoogleSignIn.setChosenAccount(new GoogleSignInAccount("g-42", "Ann", null));
        // A result arriving after the screen has finished must add no second answer and store no
        // account, even though an account is now chosen.
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("fail"), results);
        assertNull(manager.getUserInfo(screen.get()));
    }

    /** The game asks for a login; the screen opens the account chooser, which answers on return. */
    private DBTLoginActivity signIn() {
        // Order matters: the result is delivered while the screen is stopped, as Android does when
        // a started activity returns, and only the restart and resume after it let the screen act
        // on that result.
        ActivityController<DBTLoginActivity> screen = open();
        Intent chooser = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        screen.restart().resume();
        return screen.get();
    }

    private ActivityController<DBTLoginActivity> open() {
        // init runs on every open, so the manager is initialised before login even when a single
        // test runs alone.
        manager.init();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty LoginConfigBean is enough for login to start the sign-in screen from the game
        // activity.
        manager.login(game, new LoginConfigBean(), new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("success " + userInfo.openId + " " + userInfo.nickName + " " + userInfo.type);
            }

            @Override
            public void onLoginFail(String result, String errMsg) {
                results.add(result);
            }
        });
        // The intent that login started on the game activity builds the login screen, so the
        // screen gets exactly the extras the manager put in.
        Intent opened = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(DBTLoginActivity.class, opened).setup();
    }
}
