/*
 * Builds AppActivity under the real UserApp and checks what each entry point starts. initVALDARIX
 * registers the main activity, makes pay ready to restore and loads the game interstitial.
 * Accepting the privacy dialog runs AppsFlyer until the install reads organic, an id is stored and
 * a successful init callback is recorded. share() starts a chooser that carries the scripts' link.
 */
package org.cocos2dx.javascript;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.jh.sdk.DAUAdzManager;
import com.tallara.common.statistic.StatisticHelperTest;
import com.valdarix.plug.js.VALDARIXPlug;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;
import testsupport.PlayStore;

/** The launcher activity registers itself, and the scripts' initVALDARIX starts pay and the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class AppActivityTest {
    @Test
    public void launchThenInitStartsPayAdsAndTheMainActivity() {
        StandInServer.start();
        PlayStore.install(RuntimeEnvironment.getApplication());
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Building the activity alone is enough for the plugin to hold it, both through
        // getGameActivity and through the public appActivity field.
        assertSame(act, VALDARIXPlug.getGameActivity());
        assertSame(act, VALDARIXPlug.appActivity);

        // Called on the test thread; what it starts completes on the main looper, which each await
        // below pumps for up to ten seconds.
        VALDARIXPlug.initVALDARIX(false, true, true, true, false);
        await(() -> UserApp.getMainAct() == act, 10_000);
        assertTrue(RegisterActivityHandler.getInstance().isRegisterActivity(act));
        // Relies on PlayStore.install above; without that package, the pay check this waits on
        // would not pass.
        await(() -> PayManager.getInstance().isNeedRestore(), 10_000);
        // the interstitial slot has loaded (showing it also waits for play time)
        await(() -> DAUAdzManager.getInstance().isInterstitialReady("game", "0"));
    }

    /**
     * Agreeing to the launch privacy prompt starts AppsFlyer, whose answer marks the
     * install organic and is reported.
     */
    @Test
    public void agreedLaunchPromptStartsAppsFlyer() {
        StandInServer.start();
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Before the prompt is accepted the flag reads -1; after AppsFlyer answers it reads 0.
        assertEquals(-1, VALDARIXPlug.getOrganicInstall());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> VALDARIXPlug.getOrganicInstall() == 0);
        assertFalse(SharedPreferencesUtil.getInstance().getString(act, "APPSFLY_ID", "").isEmpty());
        await(() -> {
            try {
                // Any exception is rethrown as AssertionError so the test fails at once instead of
                // polling until the timeout.
                return StatisticHelperTest.events().stream().anyMatch(e -> "af_callback".equals(e.optString("event"))
                        && "track_init".equals(e.optJSONObject("properties").optString("type"))
                        && "success".equals(e.optJSONObject("properties").optString("status")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void sharedTextKeepsTheScriptsLink() {
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        VALDARIXPlug.share("Slime", "Come and play", "https://example.org/invite");
        // share starts a chooser whose EXTRA_INTENT holds the send intent; the check is
        // containment, so other text may surround the link.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/invite"));
    }
}
