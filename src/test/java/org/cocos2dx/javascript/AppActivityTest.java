package org.cocos2dx.javascript;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jh.sdk.DAUAdzManager;
import com.valdarix.plug.js.VALDARIXPlug;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.RegisterActivityHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J1: the launcher activity registers itself, and the scripts' initVALDARIX starts pay and the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class AppActivityTest {
    @Test
    public void launchThenInitStartsPayAdsAndTheMainActivity() {
        StandInServer.start();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(act, VALDARIXPlug.getGameActivity());
        assertSame(act, VALDARIXPlug.appActivity);

        VALDARIXPlug.initVALDARIX(false, true, true, true, false);
        await(() -> UserApp.getMainAct() == act, 10_000);
        assertTrue(RegisterActivityHandler.getInstance().isRegisterActivity(act));
        await(() -> PayManager.getInstance().isNeedRestore(), 10_000);
        // the interstitial slot has loaded (showing it also waits for play time)
        await(() -> DAUAdzManager.getInstance().isInterstitialReady("game", "0"));
    }

    @Test
    public void sharedTextKeepsTheScriptsLink() {
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        VALDARIXPlug.share("Slime", "Come and play", "https://example.org/invite");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/invite"));
    }
}
