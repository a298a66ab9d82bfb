/*
 * Starts ads from AdzConfig_max.json, shows a banner and waits for the price report. The Amazon
 * bid set through a system property is higher than the MAX revenue property, so the single report
 * must carry the Amazon platform id. The test then checks hasAmazonBanner for the configured slot
 * and for a bare one.
 */
package com.applovin.mediation.adapters;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jh.config.DAUBannerConfig;
import com.jh.manager.MediationTestSupport;
import com.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The Amazon bid rides on the MAX banner request, wins the slot and its price is reported under Amazon. */
@RunWith(RobolectricTestRunner.class)
public class AmazonAdRequestUtilTest {

    @After
    public void stopAds() {
        // Stops the ads after each test so a started session does not carry into the next one.
        MediationTestSupport.stopAds();
    }

    @Test
    public void amazonBidAttachedToMaxBannerRequest() throws Exception {
        System.setProperty("standin.bid.amazon", "2.5");
        System.setProperty("standin.revenue.max", "0.0005");
        Activity activity = MediationTestSupport.startAds("AdzConfig_max.json", 3);
        MediationTestSupport.Recorder banner = new MediationTestSupport.Recorder();
        DAUAdzManager.getInstance().initBanner(activity, banner);
        DAUAdzManager.getInstance().showBanner(1);
        // Loading and showing finish asynchronously, so the test waits until reports(22) holds an
        // entry before reading it.
        await(() -> !MediationTestSupport.reports(22).isEmpty());

        List<Map<String, String>> prices = MediationTestSupport.reports(22);
        assertEquals(1, prices.size());
        assertEquals("820", prices.get(0).get("platformId"));
        assertEquals("max_banner", prices.get(0).get("adzId"));
        // The bid of 2.5 set above is expected back as showPrice 2500.0, a factor of 1000.
        assertEquals(2500.0, Double.parseDouble(prices.get(0).get("showPrice")), 1e-6);
        // The recorder must see exactly one load and one show, in that order.
        assertEquals(List.of("loaded", "shown"), banner.events);

        // A slot without an Amazon child config gets no Amazon request, whatever was found before.
        DAUBannerConfig other = new DAUBannerConfig();
        other.adzId = "banner_without_amazon";
        AmazonAdRequestUtil amazon = AmazonAdRequestUtil.getInstance(activity);
        // The config at index 0 is expected to report an Amazon banner, while the new config built
        // above is not.
        assertTrue(amazon.hasAmazonBanner((DAUBannerConfig) DAUAdzManager.getInstance().getConfig(0)));
        assertFalse(amazon.hasAmazonBanner(other));
    }
}
