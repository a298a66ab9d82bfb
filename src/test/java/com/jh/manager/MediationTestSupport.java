/*
 * Starts and stops the full ad stack for the manager-level tests, and reads back what the stack
 * sent. startAds resets static singletons and the play-time clock, points the config server at a
 * test file, rebuilds DAUAdzManager in the app's start order, and waits for the expected union
 * type. stopAds undoes those settings. showAllFormats drives banner, interstitial and video in
 * turn, using Recorder for listener calls, find for the banner view, and reports and events to
 * filter what StandInServer received. Every startAds must be followed by stopAds so properties and
 * the manager do not carry over.
 */
package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.await;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.ad.AdsClassLoader;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ads.StandInAds;
import standin.server.StandInServer;

/** What the AdMob, MAX, revenue and Chartboost rewarded tests share: the app's ad start on a config the config server hands out. */
public final class MediationTestSupport {
    /**
     * Static helpers only, so no instances are made.
     */
    private MediationTestSupport() {
    }

    /**
     * Starts the ads as the app does (registry of managers and adapters, application init with the
     * config server's answer, SDK init, first scene) on the config file the config server is told
     * to serve, with fresh managers (Robolectric makes a new app for each test, the singletons
     * outlive it); returns the activity the ads show in.
     */
    public static Activity startAds(String configFile, int jhType) throws Exception {
        // Nulls the private static instance field of each named class through reflection.
        // Class.forName throws if a class is missing from the classpath, which fails the test at
        // once.
        for (String singleton : new String[]{"com.jh.manager.DAUAdsManagerAdmob", "com.jh.manager.DAUAdsManagerMAX",
                "com.jh.adapters.AdmobManager", "com.applovin.mediation.adapters.AmazonAdRequestUtil"}) {
            Field field = Class.forName(singleton).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Robolectric restarts the clock for each test while the play-time agent lives on: the
        // previous test's resume time would make the play time negative and hold the banner back.
        Field resumedAt = DBTOnlineTimeAgent.class.getDeclaredField("resumedAt");
        resumedAt.setAccessible(true);
        // The value -1 is written over whatever resume time the previous test left.
        resumedAt.set(DBTOnlineTimeAgent.instance(), -1L);
        // The config server picks the file it serves from this property, given as a path relative
        // to the module root.
        System.setProperty("standin.adzcfg", "src/test/resources/adz/" + configFile);
        StandInServer.start();
        // Clearing the received requests means reports and events see only this test's traffic.
        StandInServer.clearReceived();
        // The previous manager is torn down before any of the init calls below.
        DAUAdzManager.getInstance().onDestroy();
        DAUAdzManager manager = DAUAdzManager.getInstance();
        // Registration of managers and adapters comes first, then application init, which requests
        // the config, then the activity-level calls.
        manager.initManagerClass(new AdsClassLoader().getManagerClass());
        manager.initAdapterClass(new AdsClassLoader().getAdapterClass());
        manager.initApplication(UserApp.getInstance());
        // Waits until slot 0's config has arrived with the expected adzUnionType (1 for the AdMob
        // callers, 3 for MAX), so the ads never start on the wrong config.
        await(() -> manager.getConfig(0) != null && manager.getConfig(0).adzUnionType == jhType);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The calls run in this order: initAds, then startRquestAds, and last the end of the first
        // scene.
        manager.initAds(activity);
        manager.startRquestAds(activity);
        manager.initInGameFirstSceneLoadEnd(activity);
        return activity;
    }

    /** Ends the test's ads: the config server serves its own copy again, the settings are cleared. */
    public static void stopAds() {
        System.clearProperty("standin.adzcfg");
        System.clearProperty("standin.revenue.admob");
        System.clearProperty("standin.revenue.max");
        System.clearProperty("standin.bid.amazon");
        // Clears every property these tests may set, standin.bid.amazon included, before
        // destroying the manager.
        DAUAdzManager.getInstance().onDestroy();
    }

    /**
     * Shows a banner at bannerPos (of bannerType), an interstitial and a rewarded video through the
     * ads started by startAds, checking what each reports; afterInterstitial runs once the
     * interstitial has closed.
     */
    public static void showAllFormats(Activity activity, int bannerPos, Class<? extends View> bannerType, Runnable afterInterstitial) {
        DAUAdzManager ads = DAUAdzManager.getInstance();
        Recorder banner = new Recorder();
        Recorder inters = new Recorder();
        Recorder video = new Recorder();
        ads.initBanner(activity, banner);
        ads.initInterstitial(activity, inters);
        ads.initVideo(activity, video);
        // The banner is shown at bannerPos, and then all three slots are awaited together before
        // any check: banner shown, interstitial ready for "game" with "0", and video ready.
        ads.showBanner(bannerPos);
        await(() -> banner.events.contains("shown") && ads.isInterstitialReady("game", "0") && ads.isVideoReady());

        assertEquals(List.of("loaded", "shown"), banner.events);
        // The search starts at the decor view, so the banner is found wherever the SDK attached
        // it.
        View bannerView = find(activity.getWindow().getDecorView(), bannerType);
        assertNotNull(bannerView);
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        ads.showInterstitial("game");
        // The interstitial's ad window must be up right after showInterstitial returns, whereas
        // the video's is awaited.
        assertNotNull(StandInAds.current());
        StandInAds.current().close();
        await(() -> inters.events.contains("closed"));
        assertEquals(List.of("loaded", "shown", "closed"), inters.events);
        // Runs between the two shows; the MAX test uses it to wait for the interstitial's price
        // report.
        afterInterstitial.run();

        ads.showVideo();
        await(() -> StandInAds.current() != null);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> video.events.contains("closed"));
        // rewarded must come before closed, and started must be present, but the order of the
        // other video events is not checked.
        assertTrue(video.events.toString(), video.events.contains("rewarded")
                && video.events.indexOf("rewarded") < video.events.indexOf("closed"));
        assertTrue(video.events.toString(), video.events.contains("started"));
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, with children in index order. It returns the root itself when it
        // matches, and null for a non-matching view that is not a ViewGroup.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The reports of one kind (upType) that reached the report server, as parameter maps. */
    public static List<Map<String, String>> reports(int upType) {
        List<Map<String, String>> out = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received()) {
            Map<String, String> params = request.params();
            // Matches on the "/report" path suffix and on the upType parameter compared as a
            // string, so reports(22) picks the requests with upType=22.
            if (request.path.endsWith("/report") && String.valueOf(upType).equals(params.get("upType"))) {
                out.add(params);
            }
        }
        return out;
    }

    /** The statistics events that reached the statistics server, in order. */
    public static List<JSONObject> events(String name) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (StandInServer.Request request : StandInServer.received()) {
                if (request.path.endsWith("/stat/event")) {
                    // Each statistics request body is one JSON event. Events are filtered by the
                    // "event" name, and only the "properties" object is kept. Bad JSON fails the
                    // test as an AssertionError.
                    JSONObject event = new JSONObject(request.bodyText());
                    if (name.equals(event.getString("event"))) {
                        out.add(event.getJSONObject("properties"));
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** Records what a slot's listener hears, in order. */
    public static final class Recorder implements DAUBannerListener, DAUInterstitialListener, DAUVideoListener {
        /**
         * Interstitial and video closes both write "closed", and both load callbacks write
         * "loaded", so one Recorder serves any slot type. A video load failure is written as "not
         * ready", unlike "failed" for the other formats.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onReceiveAdSuccess() {
            events.add("loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            events.add("failed");
        }

        @Override
        public void onShowAd() {
            events.add("shown");
        }

        @Override
        public void onClickAd() {
            events.add("clicked");
        }

        @Override
        public void onCloseAd() {
            events.add("closed");
        }

        @Override
        public void onVideoStarted() {
            events.add("started");
        }

        @Override
        public void onVideoCompleted() {
            events.add("completed");
        }

        @Override
        public void onVideoAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoRewarded(String reward) {
            events.add("rewarded");
        }

        @Override
        public void onVideoAdClick() {
            events.add("clicked");
        }

        @Override
        public void onVideoAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            events.add("not ready");
        }
    }
}
