package com.dravodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.dravodex.sdk.callbacks.RewardedCallback;
import com.dravodex.sdk.events.CacheError;
import com.dravodex.sdk.events.CacheEvent;
import com.dravodex.sdk.events.DismissEvent;
import com.dravodex.sdk.events.RewardEvent;
import com.dravodex.sdk.events.ShowError;
import com.dravodex.sdk.events.ShowEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAds;

import static testsupport.MainLooper.await;

/** J13: a Rewarded ad cached and shown with its callbacks, and shown before it is cached. */
@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
    private final List<String> events = new ArrayList<>();
    private ShowError showError;

    private final RewardedCallback callback = new RewardedCallback() {
        @Override
        public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
            events.add(cacheError == null ? "loaded" : "load error");
        }

        @Override
        public void onAdShown(ShowEvent showEvent, ShowError error) {
            showError = error;
            events.add(error == null ? "shown" : "show error");
        }

        @Override
        public void onRewardEarned(RewardEvent rewardEvent) {
            events.add("reward " + rewardEvent.reward);
        }

        @Override
        public void onAdDismiss(DismissEvent dismissEvent) {
            events.add("dismiss");
        }
    };

    @Before
    public void startSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Chartboost.startWithAppId(activity, "cb-app", "cb-signature", error -> { });
        await(Chartboost::isSdkStarted);
    }

    @Test
    public void cachedAdShowsWithItsCallbacks() {
        Rewarded rewarded = new Rewarded("menu", callback, null);

        rewarded.cache();
        await(() -> events.contains("loaded"));
        assertTrue(rewarded.isCached());

        rewarded.show();
        assertFalse(rewarded.isCached());
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        assertEquals(List.of("loaded", "shown", "reward 1", "dismiss"), events);
    }

    @Test
    public void showBeforeCacheIsAShowError() {
        Rewarded rewarded = new Rewarded("shop", callback, null);

        rewarded.show();
        await(() -> !events.isEmpty());
        assertEquals(List.of("show error"), events);
        assertEquals(ShowError.Code.NO_CACHED_AD, showError.code);
        assertNull(StandInAds.current());
    }
}
