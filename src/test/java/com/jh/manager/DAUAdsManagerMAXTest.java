package com.jh.manager;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ads.StandInAds;

/** Slots with jhType 3 run through MAX: banner, interstitial and rewarded video on the MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DAUAdsManagerMAXTest {

    @After
    public void stopAds() {
        MediationTestSupport.stopAds();
    }

    @Test
    public void bannerInterstitialAndVideoThroughMax() throws Exception {
        System.setProperty("standin.revenue.max", "0.001");
        Activity activity = MediationTestSupport.startAds("AdzConfig_max.json", 3);
        DAUAdzManager ads = DAUAdzManager.getInstance();
        MediationTestSupport.Recorder banner = new MediationTestSupport.Recorder();
        MediationTestSupport.Recorder inters = new MediationTestSupport.Recorder();
        MediationTestSupport.Recorder video = new MediationTestSupport.Recorder();
        ads.initBanner(activity, banner);
        ads.initInterstitial(activity, inters);
        ads.initVideo(activity, video);
        ads.showBanner(2);
        await(() -> banner.events.contains("shown") && ads.isInterstitialReady("game", "0") && ads.isVideoReady());

        assertEquals(List.of("loaded", "shown"), banner.events);
        MaxAdView bannerView = MediationTestSupport.find(activity.getWindow().getDecorView(), MaxAdView.class);
        assertNotNull(bannerView);
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        ads.showInterstitial("game");
        assertNotNull(StandInAds.current());
        StandInAds.current().close();
        await(() -> inters.events.contains("closed"));
        assertEquals(List.of("loaded", "shown", "closed"), inters.events);
        await(() -> MediationTestSupport.reports(22).stream().anyMatch(price -> "max_inters".equals(price.get("adzId"))
                && "760".equals(price.get("platformId")) && "1000.0".equals(price.get("showPrice"))));

        ads.showVideo();
        await(() -> StandInAds.current() != null);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> video.events.contains("closed"));
        assertTrue(video.events.toString(), video.events.indexOf("rewarded") < video.events.indexOf("closed"));
        assertTrue(video.events.toString(), video.events.contains("started"));
    }
}
