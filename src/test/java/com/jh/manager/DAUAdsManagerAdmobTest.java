/*
 * Runs every format through AdMob in one call. startAds serves AdzConfig_admob.json and waits for
 * union type 1. showAllFormats then shows a banner at position 1, finds an AdView in the window,
 * and closes the interstitial and the rewarded video.
 */
package com.jh.manager;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MediationTestSupport.showAllFormats(activity, 1, AdView.class, () -> { });
    }
}
