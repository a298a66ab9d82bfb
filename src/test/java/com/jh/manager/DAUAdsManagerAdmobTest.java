package com.jh.manager;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ads.StandInAds;

/** Slots with jhType 1 run through AdMob: banner, interstitial and rewarded video on the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DAUAdsManagerAdmobTest {

    @After
    public void stopAds() {
        MediationTestSupport.stopAds();
    }

    @Test
    public void bannerInterstitialAndVideoThroughAdmob() throws Exception {
        Activity activity = MediationTestSupport.startAds("AdzConfig_admob.json", 1);
        DAUAdzManager ads = DAUAdzManager.getInstance();
        MediationTestSupport.Recorder banner = new MediationTestSupport.Recorder();
        MediationTestSupport.Recorder inters = new MediationTestSupport.Recorder();
        MediationTestSupport.Recorder video = new MediationTestSupport.Recorder();
        ads.initBanner(activity, banner);
        ads.initInterstitial(activity, inters);
        ads.initVideo(activity, video);
        ads.showBanner(1);
        await(() -> banner.events.contains("shown") && ads.isInterstitialReady("game", "0") && ads.isVideoReady());

        assertEquals(List.of("loaded", "shown"), banner.events);
        AdView bannerView = MediationTestSupport.find(activity.getWindow().getDecorView(), AdView.class);
        assertNotNull(bannerView);
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        ads.showInterstitial("game");
        assertNotNull(StandInAds.current());
        StandInAds.current().close();
        await(() -> inters.events.contains("closed"));
        assertEquals(List.of("loaded", "shown", "closed"), inters.events);

        ads.showVideo();
        await(() -> StandInAds.current() != null);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> video.events.contains("closed"));
        assertTrue(video.events.toString(), video.events.indexOf("rewarded") < video.events.indexOf("closed"));
        assertTrue(video.events.toString(), video.events.contains("started"));
    }
}
