/*
 * Covers the MAX path and two config-loading cases. The first test shows all formats through MAX
 * with a revenue of 0.001 and, after the interstitial, waits for its price report. The second
 * swaps the cached asset config for an empty JSON object, fires the config-change listener through
 * reflection, and expects the old slot config to survive. The third runs DAUNetConfig against a
 * RequestQueue that only records requests, fails the first request with a timeout, and checks the
 * retry timeouts of both requests.
 */
package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.await;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.NoCache;
import com.applovin.mediation.ads.MaxAdView;
import com.jh.configmanager.DAUConfigFileManger;
import com.jh.configmanager.DAUNetConfig;
import com.jh.sdk.DAUAdzManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Slots with jhType 3 run through MAX: banner, interstitial and rewarded video on the MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DAUAdsManagerMAXTest {

    @After
    public void stopAds() {
        MediationTestSupport.stopAds();
    }

    @Test
    public void bannerInterstitialAndVideoThroughMax() throws Exception {
        // The revenue of 0.001 must come back in the price report as showPrice "1000.0", which is
        // 0.001 × 1,000,000.
        System.setProperty("standin.revenue.max", "0.001");
        Activity activity = MediationTestSupport.startAds("AdzConfig_max.json", 3);
        MediationTestSupport.showAllFormats(activity, 2, MaxAdView.class, () -> await(() -> MediationTestSupport.reports(22).stream()
                .anyMatch(price -> "max_inters".equals(price.get("adzId")) && "760".equals(price.get("platformId"))
                        && "1000.0".equals(price.get("showPrice")))));
    }

    /** Config refresh fault: a refreshed config that does not load (no app id) wiped the slots; it now keeps them. */
    @Test
    public void configRefreshThatDoesNotLoadKeepsTheSlots() throws Exception {
        MediationTestSupport.startAds("AdzConfig_max.json", 3);
        DAUAdzManager ads = DAUAdzManager.getInstance();
        Field assets = DAUConfigFileManger.class.getDeclaredField("mAssetsData");
        assets.setAccessible(true);
        Field listener = DAUNetConfig.class.getDeclaredField("mConfigChangeListener");
        listener.setAccessible(true);
        // The finally block puts mAssetsData back to null so later tests read their config
        // normally, even when the listener throws.
        try {
            assets.set(DAUConfigFileManger.getInstance(), "{}");
            ((DAUNetConfig.ConfigChangeListener) listener.get(ads.getDAUNetConfig())).onConfigChange();
        } finally {
            assets.set(DAUConfigFileManger.getInstance(), null);
        }
        // Slot 0 must still exist after the empty config has been applied.
        assertNotNull(ads.getConfig(0));
    }

    /** Config request fault: backoff 10000 made a timed-out config request's second try wait hours; it and the backup now retry within seconds. */
    @Test
    public void configRequestThatTimesOutIsRetriedWithinSeconds() throws Exception {
        List<Request<?>> sent = new ArrayList<>();
        // Overriding add means no request is sent. Each one is captured instead, so the test can
        // deliver errors to it and inspect its retry policy.
        RequestQueue queue = new RequestQueue(new NoCache(), null) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request);
                return request;
            }
        };
        new DAUNetConfig(RuntimeEnvironment.getApplication(), queue).startReqCfg();
        sent.get(0).deliverError(new TimeoutError()); // every try failed: the backup is asked
        assertEquals(2, sent.size());
        // retry moves each policy on to its second try. getCurrentTimeout then gives that try's
        // timeout, which must be below 10,000 ms for the main request and the backup alike.
        for (Request<?> request : sent) {
            RetryPolicy policy = request.getRetryPolicy();
            policy.retry(new TimeoutError());
            assertTrue("second try waits " + policy.getCurrentTimeout() + " ms", policy.getCurrentTimeout() < 10_000);
        }
    }
}
