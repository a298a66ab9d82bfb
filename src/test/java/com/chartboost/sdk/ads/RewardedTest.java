/*
 * Exercises the Chartboost Rewarded ad in three ways. The first test goes end to end through
 * DAUAdzManager's video slot on the Chartboost config. The other two call Rewarded directly,
 * before and after Chartboost.startWithAppId. The @Before step nulls two static fields so each
 * test begins with no SDK context and no init manager. The end-to-end test advances the
 * Robolectric main looper by hand to push the slot's timers past the first request. The direct
 * tests share one proxy callback whose calls list records what Rewarded reports.
 */
package com.chartboost.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.await;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.jh.adapters.ChartBoostInitManager;
import com.jh.manager.MediationTestSupport;
import com.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAds;

/**
 * The Chartboost rewarded ad (Rewarded) as the app reaches it, through ChartBoostVideoAdapter
 * on a Chartboost-only video slot; and what Rewarded does before the session starts and with an
 * empty bid.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
    /** What a Rewarded's callback hears: each call's name and its error, if any. */
    private final List<String> calls = new ArrayList<>();
    /**
     * The proxy handles every RewardedCallback method the same way, so calls keeps them in arrival
     * order. When a call has a second argument (the error), it is appended after the method name,
     * which gives entries such as "onAdLoaded CacheError(SESSION_NOT_STARTED)".
     */
    private final RewardedCallback callback = (RewardedCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{RewardedCallback.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args.length > 1 ? " " + args[1] : ""));
                return null;
            });

    @Before
    public void endChartboostSession() throws Exception {
        // The Chartboost session and its start manager live on from earlier tests.
        for (Field field : new Field[]{Chartboost.class.getDeclaredField("context"),
                ChartBoostInitManager.class.getDeclaredField("instance")}) {
            // The fields are private statics, so setAccessible is needed. Calling set(null, null)
            // writes the static field itself, leaving the code with no session and no manager, as
            // on a fresh start.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopAds() {
        // This clears the properties the test may have set and destroys the ad manager, so the
        // next test's startAds begins from nothing.
        MediationTestSupport.stopAds();
    }

    @Test
    public void videoSlotShowsTheRewardedAdOnARequestAfterTheSdkStart() throws Exception {
        Activity activity = MediationTestSupport.startAds("AdzConfig_chartboost.json", 0);
        DAUAdzManager ads = DAUAdzManager.getInstance();
        // Waits until the manager holds the config version served for this test, so initVideo
        // builds the slot from that config.
        await(() -> "chartboost-test".equals(ads.cfgVer));
        MediationTestSupport.Recorder video = new MediationTestSupport.Recorder();
        ads.initVideo(activity, video);
        // The first request only starts the SDK; the next round, once the group's timer (the
        // slot's 30 s + 2 s) has ended the first and 5 s have passed, caches the ad.
        await(ChartBoostInitManager.getInstance()::isInit);
        // After 30 s of looper time the group timer (30 s + 2 s = 32 s) has not yet run out, so no
        // ad may be ready. The next 10 s brings the total to 40 s, past 32 s + 5 s = 37 s, when
        // the second request caches the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ads.isVideoReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(ads::isVideoReady);

        ads.showVideo();
        await(() -> StandInAds.current() != null);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> video.events.contains("closed"));
        // Load-state reports aside, the show's reports in order.
        video.events.removeAll(List.of("loaded", "not ready"));
        assertEquals(List.of("started", "completed", "rewarded", "closed"), video.events);
    }

    @Test
    public void beforeTheSessionStartsCacheAndShowAreRefused() {
        // The @Before step has cleared the session, so both calls are refused. The refusals arrive
        // asynchronously, which is why the test waits for two entries before checking their order.
        Rewarded rewarded = new Rewarded("menu", callback, null);
        rewarded.cache();
        rewarded.show();
        await(() -> calls.size() == 2);
        assertEquals(List.of("onAdLoaded CacheError(SESSION_NOT_STARTED)", "onAdShown ShowError(SESSION_NOT_STARTED)"), calls);
        assertFalse(rewarded.isCached());
    }

    @Test
    public void anEmptyBidIsNotCached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real SDK start is what lets cache reach the bid handling. The start callback is
        // ignored because the test waits on isSdkStarted instead.
        Chartboost.startWithAppId(activity, "cb-app", "cb-signature", error -> { });
        await(Chartboost::isSdkStarted);
        Rewarded rewarded = new Rewarded("menu", callback, null);

        // An empty bid string yields neither a loaded nor a failed callback within one second of
        // looper time, and nothing is cached.
        rewarded.cache("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), calls);
        assertFalse(rewarded.isCached());
    }
}
