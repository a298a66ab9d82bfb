package com.jh.adapters;

import static testsupport.MainLooper.await;
import static com.jh.manager.MediationTestSupport.events;
import static com.jh.manager.MediationTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jh.manager.MediationTestSupport;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.ads.StandInAds;
import standin.server.CommonRoutes;
import standin.server.StandInServer;

/**
 * AdMob paid events become "ads_revenue" events, price reports and, through AdsRevenueReport,
 * the tier events of the online "ad_top_revenue" window and "client_ad_revenue" at the online
 * threshold.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRevenueReportTest {

    /** Set before the app starts: its own start-up request for the online config answers them too, whenever it lands. */
    @BeforeClass
    public static void onlineParams() {
        StandInServer.start();
        CommonRoutes.setOnlineParam("slime.tycoon.simulation.casual.game", "ad_top_revenue", "7,b_0.007,a_0.003");
        CommonRoutes.setOnlineParam("slime.tycoon.simulation.casual.game", "ad_cumulative_revenue", "0.008");
    }

    @After
    public void stopAds() {
        MediationTestSupport.stopAds();
    }

    @Test
    public void paidEventsBecomeRevenueEventsPriceReportsAndTiers() throws Exception {
        DBTOnlineConfigAgent.instance().updateOnlineConfig(UserApp.getInstance());
        await(() -> DBTOnlineConfigAgent.getConfigParams("ad_top_revenue") != null);
        System.setProperty("standin.revenue.admob", "0.004");
        Activity activity = MediationTestSupport.startAds("AdzConfig_admob.json", 1);
        DAUAdzManager ads = DAUAdzManager.getInstance();
        ads.initInterstitial(activity, new MediationTestSupport.Recorder());
        ads.initVideo(activity, new MediationTestSupport.Recorder());
        await(() -> ads.isInterstitialReady("game", "0") && ads.isVideoReady());

        ads.showInterstitial("game");
        StandInAds.current().close();
        await(() -> reports(22).size() == 1 && !events("ads_revenue_7days_a").isEmpty());
        assertTrue(events("ads_revenue_7days_b").isEmpty());
        assertTrue(events("client_ad_revenue").isEmpty());

        ads.showVideo();
        await(() -> StandInAds.current() != null);
        StandInAds.current().close();
        await(() -> !events("client_ad_revenue").isEmpty() && !events("ads_revenue_7days_b").isEmpty());

        List<Map<String, String>> prices = reports(22);
        assertEquals("4000", prices.get(0).get("showPrice"));
        assertEquals("admob_inters", prices.get(0).get("adzId"));
        await(() -> events("ads_revenue").size() == 2);
        assertEquals(0.004, events("ads_revenue").get(0).getDouble("revenue"), 1e-9);
        assertEquals(1, events("ads_revenue_7days_a").size());
        assertEquals(0.008, events("client_ad_revenue").get(0).getDouble("af_revenue"), 1e-6);
    }

    @Test
    public void tiersListedInAscendingOrderAreReportedEachAtItsLimit() throws Exception {
        StandInServer.clearReceived();
        CommonRoutes.setOnlineParam("slime.tycoon.simulation.casual.game", "ad_top_revenue", "7,c_0.003,d_0.007");
        try {
            DBTOnlineConfigAgent.instance().updateOnlineConfig(UserApp.getInstance());
            await(() -> "7,c_0.003,d_0.007".equals(DBTOnlineConfigAgent.getConfigParams("ad_top_revenue")));
            AdsRevenueReport report = new AdsRevenueReport();
            report.init();
            report.reportAdsReveue(0.004f, 2, "inters", "AdMob", 3);
            await(() -> !events("ads_revenue_7days_c").isEmpty());
            Thread.sleep(300);
            assertTrue(events("ads_revenue_7days_d").isEmpty());
            report.reportAdsReveue(0.004f, 2, "inters", "AdMob", 3);
            await(() -> !events("ads_revenue_7days_d").isEmpty());
            assertEquals(1, events("ads_revenue_7days_c").size());
        } finally {
            CommonRoutes.setOnlineParam("slime.tycoon.simulation.casual.game", "ad_top_revenue", "7,b_0.007,a_0.003");
        }
    }
}
