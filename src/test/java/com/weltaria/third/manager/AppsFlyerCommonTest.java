package com.weltaria.third.manager;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.tallara.common.statistic.StatisticHelperTest;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J27: after the privacy answer AppsFlyer starts and the install's organic status is kept. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerCommonTest {
    @Test
    public void startAfterPrivacyStoresTheOrganicAnswer() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        UserApp.getInstance().initAfterPrivacy(act);

        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        await(() -> "Organic".equals(sp.getString(act, "AF_STATUS", "")));
        assertFalse(sp.getString(act, "APPSFLY_ID", "").isEmpty());
        await(() -> {
            try {
                return StatisticHelperTest.events().stream().anyMatch(e -> "af_callback".equals(e.optString("event"))
                        && "track_init".equals(e.optJSONObject("properties").optString("type"))
                        && "success".equals(e.optJSONObject("properties").optString("status")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
