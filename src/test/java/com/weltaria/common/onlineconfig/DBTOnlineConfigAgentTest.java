/*
 * Drives the online config agent against StandInServer. A parameter set on the server's routes
 * shows up through getConfigParams once updateOnlineConfig has run and the main looper has been
 * pumped. A value already fetched survives a later update that cannot reach the stopped server.
 */
package com.weltaria.common.onlineconfig;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltaria.common.UserApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommonRoutes;
import standin.server.StandInServer;

/** Online parameters and the server clock from the config server; the cached values when it is down. */
@RunWith(RobolectricTestRunner.class)
public class DBTOnlineConfigAgentTest {
    @BeforeClass
    public static void server() {
        // Started once for the class; the second test stops it and restarts it in its finally
        // block, so a test run after it still finds it up.
        StandInServer.start();
    }

    @Test
    public void paramsAndServerTimeComeFromTheServer() {
        Context app = UserApp.curApp();
        CommonRoutes.setOnlineParam(app.getPackageName(), "ShareUrl", "http://share.example/slime");
        DBTOnlineConfigAgent.instance().updateOnlineConfig(app);
        await(() -> "http://share.example/slime".equals(DBTOnlineConfigAgent.getConfigParams("ShareUrl")));

        assertNull(DBTOnlineConfigAgent.getConfigParams("NoSuchParam"));
        // The derived server time must lie within a minute of the local clock, and the zone must
        // read like +08:00.
        assertTrue(Math.abs(DBTOnlineConfigAgent.getDynamicServerTime() - System.currentTimeMillis()) < 60_000);
        assertTrue(DBTOnlineConfigAgent.instance().getExactServerTimeZone().matches("[+-]\\d{2}:\\d{2}"));
    }

    @Test
    public void cachedParamsServeWhileTheServerIsDown() throws Exception {
        Context app = UserApp.curApp();
        CommonRoutes.setOnlineParam(app.getPackageName(), "g_startAFDelayTime", "2");
        DBTOnlineConfigAgent.instance().updateOnlineConfig(app);
        await(() -> "2".equals(DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime")));

        StandInServer.stop();
        try {
            CommonRoutes.setOnlineParam(app.getPackageName(), "g_startAFDelayTime", "9");
            DBTOnlineConfigAgent.instance().updateOnlineConfig(app);
            // There is no condition to wait on, so a fixed half second gives the failed update
            // time to run before the old value is checked.
            Thread.sleep(500);
            assertEquals("2", DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime"));
        } finally {
            StandInServer.start();
        }
    }
}
