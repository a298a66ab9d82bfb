/*
 * Exercises the utility facades inside one Robolectric app. It covers FLAG_SECURE toggled on an
 * activity that already exists, and manager lookup through DBTClient, which yields the test
 * modules or harmless ones. It also covers settings and the main activity shared between UserApp,
 * UserAppHelper and CommonUtil, the install-version and union-id flags, and the AES round trip
 * with the IMEI check.
 */
package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.SetupManager;
import com.weltaria.common.managers.SetupManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Screenshot blocking, the manager modules, ids and the state shared by the facades. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {
    @Test
    public void screenshotBlockingReachesTrackedActivities() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity was created before this call, so status 1 must reach activities the utility
        // already tracks, not only ones created later.
        ScreenShotUtil.setScreenShotStatus(1);
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // 2 is not stored: the status read back is still 1.
        ScreenShotUtil.setScreenShotStatus(2);
        assertEquals(1, ScreenShotUtil.getScreenShotStatus());
        ScreenShotUtil.setScreenShotStatus(0);
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void managersAreTheTreeModulesOrNoOps() {
        // SetupManager resolves to the test module SetupManagerTest.
        assertTrue(DBTClient.getManager(SetupManager.class) instanceof SetupManagerTest);
        // installApk gives 0 for this file instead of throwing.
        assertEquals(0, InstallUtils.getInstance().installApk(UserApp.curApp(), new File("lib.so")));
        // The Bugly manager accepts the exception without throwing.
        DBTClient.getManager(BuglyManager.class).postCatchedException(new Throwable("ignored"));
        // Registering a class name that cannot be loaded leaves the earlier SetupManagerTest
        // registration in place, as the next assertion shows.
        DBTClient.registerManager(SetupManager.class, "no.such.SetupManagerImp");
        assertTrue(DBTClient.getManager(SetupManager.class) instanceof SetupManagerTest);
    }

    @Test
    public void facadesShareOneState() {
        UserAppHelper.setAllowShowInter(false);
        assertFalse(UserApp.isAllowShowInter());
        CommonUtil.setAllowShowInter(true);
        assertTrue(UserApp.isAllowShowInter());

        // Written through SharedPreferencesUtil without a context and read back through UserApp
        // with one, so both must use the same preferences.
        SharedPreferencesUtil.getInstance().setString("APP_DISEASE_CONFIG_HOST", "{}");
        assertEquals("{}", UserApp.getSharePrefParamValue(UserApp.curApp(), "APP_DISEASE_CONFIG_HOST", ""));

        Activity act = Robolectric.buildActivity(Activity.class).get();
        UserAppHelper.getInstance().setMainAct(act);
        assertEquals(act, UserApp.getMainAct());

        String id = DevicesUtils.getDeviceId();
        assertNotNull(id);
        // Passing true gives the same id as the plain call, so the id is not regenerated.
        assertEquals(id, DevicesUtils.getDeviceId(true));
    }

    @Test
    public void installVersionAndUnionIds() {
        String version = UserAppHelper.getVersionName(UserApp.curApp());
        assertEquals(version, InstallUtils.getInstance().getInstallVersion(UserApp.curApp()));
        assertTrue(InstallUtils.getInstance().isInstallVersion(UserApp.curApp()));
        UnionIdUtils.setDbtId(UserApp.curApp(), "dbt-key");
        // The dbt id set through UnionIdUtils is what CommonUtil hands out as the ad config app
        // id.
        assertEquals("dbt-key", CommonUtil.getAdzConfigAppId());
        // The Toutiao registration flag starts false and turns true once toutiaoRegister has run.
        assertFalse(UnionIdUtils.getToutiaoRegister(UserApp.curApp()));
        UnionIdUtils.toutiaoRegister(UserApp.curApp());
        assertTrue(UnionIdUtils.getToutiaoRegister(UserApp.curApp()));
    }

    @Test
    public void aesRoundTripsWithAnyKeyAndChecksImei() throws Exception {
        String secret = AESCrypt.encrypt("{\"userId\":\"u1\"}", "YOUR_AES_KEY_HERE", null);
        // The ciphertext must differ from the plaintext, and decrypting with the same key must
        // give the plaintext back.
        assertNotEquals("{\"userId\":\"u1\"}", secret);
        assertEquals("{\"userId\":\"u1\"}", AESCrypt.decrypt(secret, "YOUR_AES_KEY_HERE", "0000000000000000"));
        // The accepted and the first rejected number differ only in their last digit; the all-zero
        // number is rejected as well.
        assertTrue(CommonUtil.checkIMEI("490154203237518"));
        assertFalse(CommonUtil.checkIMEI("490154203237517"));
        assertFalse(CommonUtil.checkIMEI("000000000000000"));
    }
}
