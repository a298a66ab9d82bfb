package com.jh.manager;

import static testsupport.MainLooper.await;

import android.app.Activity;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MediationTestSupport.showAllFormats(activity, 2, MaxAdView.class, () -> await(() -> MediationTestSupport.reports(22).stream()
                .anyMatch(price -> "max_inters".equals(price.get("adzId")) && "760".equals(price.get("platformId"))
                        && "1000.0".equals(price.get("showPrice")))));
    }
}
