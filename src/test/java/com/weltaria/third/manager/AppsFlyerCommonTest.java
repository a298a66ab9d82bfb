package com.weltaria.third.manager;

import static com.chartboost.heliumsdk.ad.HeliumRewardedAdTest.await;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.tallara.common.statistic.StatisticHelperTest;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * J27: after the privacy answer AppsFlyer starts with the configured appsflyerId (an SDK app's
 * key) and the install's organic status is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerCommonTest {
    @Test
    public void startAfterPrivacyStoresTheOrganicAnswer() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle meta = new Bundle();
        meta.putString("appsflyerId", "dev-key-of-this-test");
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = meta;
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
