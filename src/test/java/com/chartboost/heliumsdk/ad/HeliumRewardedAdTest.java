/*
 * Drives HeliumRewardedAd against the server started once for the class, with the chartboost bid
 * set or cleared through a system property. The nested Recorder turns each listener callback into
 * a string in arrival order. startHelium starts the SDK on a fresh activity and waits for success
 * before a test loads and shows an ad.
 */
package com.chartboost.heliumsdk.ad;

import static testsupport.MainLooper.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.ads.StandInAds;
import standin.server.StandInServer;

/** A Helium rewarded ad from the SDK start through the auction, the partner's load and show, to the reward. */
@RunWith(RobolectricTestRunner.class)
public class HeliumRewardedAdTest {
    @BeforeClass
    public static void startServer() {
        // Started once before all tests, since both tests depend on it.
        StandInServer.start();
    }

    static final class Recorder implements HeliumRewardedAdListener {
        final List<String> events = new ArrayList<>();
        String price;
        /**
         * The error passed to didCache, kept so a test can check its code.
         */
        HeliumAdError cacheError;

        @Override
        public void didCache(String placementName, HeliumAdError error) {
            cacheError = error;
            events.add(error == null ? "cache" : "cache error");
        }

        @Override
        public void didShow(String placementName, HeliumAdError error) {
            events.add(error == null ? "show" : "show error");
        }

        @Override
        public void didClose(String placementName, HeliumAdError error) {
            events.add("close");
        }

        @Override
        public void didClick(String placementName, HeliumAdError error) {
            events.add("click");
        }

        @Override
        public void didReceiveReward(String placementName, String rewardLabel) {
            events.add("reward " + rewardLabel);
        }

        @Override
        public void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo) {
            // Keeps the bid's price as the string the bid map holds, e.g. "3.5".
            price = bidInfo.get("price");
            events.add("winning bid");
        }

        @Override
        public void didRecordImpression(String placementName) {
            events.add("impression");
        }
    }

    private static void startHelium() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Error> results = new ArrayList<>();
        // The completion callback adds its Error, null on success, so an empty list means start
        // has not finished.
        HeliumSdk.start(activity, "helium-app", "helium-signature", results::add);
        await(() -> !results.isEmpty());
        assertEquals(null, results.get(0));
    }

    @Test
    public void auctionWinnerLoadsShowsAndRewards() {
        // System properties stay set for the rest of the JVM, which is why the other test clears
        // this one.
        System.setProperty("standin.bid.chartboost", "3.5");
        startHelium();
        Recorder recorder = new Recorder();
        HeliumRewardedAd ad = new HeliumRewardedAd("level_end", recorder);

        ad.load();
        await(() -> recorder.events.contains("cache"));
        // The winning bid must arrive before the cache callback, with nothing else recorded before
        // the load completes.
        assertEquals(List.of("winning bid", "cache"), recorder.events);
        assertEquals("3.5", recorder.price);

        ad.show();
        await(() -> recorder.events.contains("show"));
        assertNotNull(StandInAds.current());
        // The video is finished before the ad is closed; the test then expects a reward among the
        // events.
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> recorder.events.contains("close"));
        // containsAll leaves the order of impression and reward open, and the events list is the
        // failure message.
        assertTrue(recorder.events.toString(), recorder.events.containsAll(List.of("impression", "reward 1")));
        assertEquals("close", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void noBidIsACacheError() {
        System.clearProperty("standin.bid.chartboost");
        startHelium();
        Recorder recorder = new Recorder();
        HeliumRewardedAd ad = new HeliumRewardedAd("no_bid_place", recorder);

        ad.load();
        await(() -> !recorder.events.isEmpty());
        assertEquals(List.of("cache error"), recorder.events);
        // The cache error carries code 204 when no bid is present.
        assertEquals(204, recorder.cacheError.getCode());

        // With nothing cached, show must report its error synchronously, since no await comes
        // before checking the second event.
        ad.show();
        assertEquals("show error", recorder.events.get(1));
    }
}
