package com.valdarix.ad.manager;

import static testsupport.MainLooper.await;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.MaxBannerAdapter;
import com.jh.adapters.MintegralInterstitialAdapter;
import com.jh.adapters.VungleApp;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.manager.MediationTestSupport;
import com.jh.sdk.DAUAdzManager;
import com.jh.view.BannerCantiner;
import com.valdarix.ad.DbtBannerAd;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.RegisterActivityHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAds;
import standin.server.StandInServer;

/**
 * The ad core as the app joins it: DbtAdSdkManager started on the application and the game's
 * activity, the config from the assets and the config server, DAUAdzManager and the own-waterfall
 * controllers running on the stand-in networks.
 */
@RunWith(RobolectricTestRunner.class)
public class DbtAdSdkManagerTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Ads an earlier test started are ended before this test starts its own.
        DAUAdzManager.getInstance().onDestroy();
        // The ad core keeps process-wide singletons; each test starts it afresh.
        for (String name : new String[]{"com.valdarix.ad.manager.DbtAdSdkManager", "com.jh.sdk.DAUAdzManager",
                "com.jh.manager.DAUAdsManagerDBT", "com.jh.configmanager.DAUConfigFileManger",
                "com.jh.configmanager.DAULocalConfig", "com.jh.utils.NumUtil", "com.jh.utils.AdsUtil",
                "com.jh.controllers.DAUBidControllerMap", "com.jh.adapters.FacebookAdsManager",
                "com.jh.adapters.VungleApp"}) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Robolectric restarts the clock for each test while the play-time agent lives on.
        Field resumedAt = DBTOnlineTimeAgent.class.getDeclaredField("resumedAt");
        resumedAt.setAccessible(true);
        resumedAt.set(DBTOnlineTimeAgent.instance(), -1L);
        StandInServer.start();
        StandInServer.clearReceived();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        DbtAdSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        DbtAdSdkManager.getInstance().startRquestAds(activity);
    }

    @After
    public void stop() {
        DbtAdSdkManager.getInstance().onDestory();
        System.clearProperty("standin.adzcfg");
    }

    /** The config server's first answer is in (it replaces the stored copy and reloads the slots). */
    private void awaitFirstPoll() {
        File stored = new File(activity.getFilesDir(), "AdzConfig.json");
        await(() -> {
            try {
                return stored.exists() && new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)
                        .contains("\"country\"");
            } catch (java.io.IOException e) {
                return false;
            }
        }, 30_000);
    }

    private BannerCantiner bannerContainer() {
        return find(activity.getWindow().getDecorView());
    }

    private static BannerCantiner find(View view) {
        if (view instanceof BannerCantiner) {
            return (BannerCantiner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BannerCantiner found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void configComesFromTheAssetsThenFromTheConfigServer() throws Exception {
        DAUAdzManager manager = DAUAdzManager.getInstance();
        assertEquals("1", manager.cfgVer);
        assertEquals(3, manager.adzConfigs.size());
        assertEquals(30, ((DAUBannerConfig) manager.getConfig(0)).banRefreshTime, 0);

        awaitFirstPoll();
        // The first poll already answered with the bundled copy (same cfgVer); now the server's
        // copy changes and the next poll brings it in.
        File served = File.createTempFile("AdzConfig", ".json");
        String json = new String(Files.readAllBytes(new File("src/main/assets/AdzConfig_OTHER.json").toPath()),
                StandardCharsets.UTF_8).replace("\"cfgVer\": \"1\"", "\"cfgVer\": \"2\"")
                .replace("\"banRefreshTime\": 30", "\"banRefreshTime\": 45");
        Files.write(served.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.adzcfg", served.getPath());
        manager.getDAUNetConfig().startReqCfg();
        await(() -> "2".equals(DAUAdzManager.getInstance().cfgVer), 30_000);
        assertEquals(45, ((DAUBannerConfig) manager.getConfig(0)).banRefreshTime, 0);
        assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "AdzConfig.json").toPath()),
                StandardCharsets.UTF_8).contains("\"country\""));
    }

    private void showBanner() {
        new DbtBannerAd(new DbtBannerListener() {
            @Override
            public void onShowAd() {
                events.add("banner show");
            }

            @Override
            public void onCloseAd() {
                events.add("banner close");
            }
        }).showBanner(activity, 1);
    }

    @Test
    public void bannerShowsInTheActivityAndRefreshesToTheNextNetwork() {
        awaitFirstPoll();
        ((DAUBannerConfig) DAUAdzManager.getInstance().getConfig(0)).banRefreshTime = 1;
        showBanner();
        await(() -> count("banner show") == 1, 30_000);
        BannerCantiner container = bannerContainer();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);

        // Audience Network shows once per banner round, so the refresh goes on to AppLovin.
        await(() -> count("banner show") == 2, 30_000);
        assertEquals(1, bannerContainer().getChildCount());
        assertTrue(bannerContainer().getChildAt(0) != first);
    }

    private DbtInterstitialAd interstitial() {
        return new DbtInterstitialAd(new DbtIntersListener() {
            @Override
            public void onShowAd() {
                events.add("inters show");
            }

            @Override
            public void onClickAd() {
                events.add("inters click");
            }

            @Override
            public void onCloseAd() {
                events.add("inters close");
            }
        });
    }

    @Test
    public void interstitialIsShownClosedAndReloadedWithinItsLimits() throws Exception {
        awaitFirstPoll();
        DAUAdzManager.getInstance().getIntersConfig(1, 0).timesLimit = "0,0,1,0";
        DbtInterstitialAd inters = interstitial();
        await(() -> DAUAdzManager.getInstance().isInterstitialReady("game", "0"), 30_000);
        // The build shows no interstitial before the player has played (InterstititalDelayTime 0).
        Thread.sleep(1100);
        assertTrue(inters.isInterstitialReady("game"));
        inters.showInterstitalView(activity, "game");
        await(() -> count("inters show") == 1, 30_000);

        // A click keeps the next return to the app free of a "home" interstitial (each accepted
        // return sets the flag again).
        UserApp.setAllowShowInter(true);
        StandInAds.current().click();
        await(() -> count("inters click") == 1, 30_000);
        assertFalse(UserApp.isAllowShowInter());

        StandInAds.current().close();
        await(() -> count("inters close") == 1, 30_000);
        // The slot loads again at once, but the interval after a close and the one show a day
        // that the slot allows hold the next one back.
        await(() -> DAUAdzManager.getInstance().isInterstitialReady("game", "0"), 30_000);
        assertFalse(inters.isInterstitialReady("game"));
        Thread.sleep(1100);
        inters.showInterstitalView(activity, "game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, count("inters show"));
        assertFalse(com.jh.utils.NumUtil.getInstance().canBaseConfigReqMaxNum(DAUAdzManager.getInstance().getIntersConfig(1, 0)));
    }

    private DbtVideoAd video() {
        return new DbtVideoAd(new DbtVideoListener() {
            @Override
            public void onVideoStarted() {
                events.add("video start");
            }

            @Override
            public void onVideoRewarded(String reward) {
                events.add("video reward");
            }

            @Override
            public void onVideoAdClosed() {
                events.add("video close");
            }
        });
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenWatchedToTheEnd() {
        awaitFirstPoll();
        DbtVideoAd video = video();
        await(video::isVideoReady, 30_000);
        video.showVideo(activity, 1);
        await(() -> count("video start") == 1, 30_000);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> count("video close") == 1, 30_000);
        assertEquals(List.of("video start", "video reward", "video close"), events);

        // The next one is closed before its end: no reward comes before the close.
        await(video::isVideoReady, 30_000);
        video.showVideo(activity, 1);
        await(() -> count("video start") == 2, 30_000);
        StandInAds.current().close();
        await(() -> count("video close") == 2, 30_000);
        assertEquals(1, count("video reward"));
    }

    @Test
    public void lifecyclePassesThroughToTheBannerRefresh() throws Exception {
        awaitFirstPoll();
        RegisterActivityHandler.getInstance().registerActivity(activity);
        ((DAUBannerConfig) DAUAdzManager.getInstance().getConfig(0)).banRefreshTime = 1;
        showBanner();
        await(() -> count("banner show") == 1, 30_000);
        // Paused, the banner stops refreshing; resumed, it goes on.
        controller.pause();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, count("banner show"));
        controller.resume();
        await(() -> count("banner show") == 2, 30_000);
    }

    @Test
    public void returnToTheAppShowsTheHomeInterstitial() throws Exception {
        awaitFirstPoll();
        RegisterActivityHandler.getInstance().registerActivity(activity);
        interstitial();
        await(() -> DAUAdzManager.getInstance().isInterstitialReady("game", "0"), 30_000);
        Thread.sleep(1100);
        UserApp.setAllowShowInter(true);
        controller.pause();
        controller.resume();
        await(() -> count("inters show") == 1, 30_000);
    }

    @Test
    public void adEventsReachTheReportServerSigned() throws Exception {
        awaitFirstPoll();
        showBanner();
        await(() -> count("banner show") == 1, 30_000);
        await(() -> reports("upType=3").size() > 0, 30_000);
        String report = reports("upType=3").get(0);
        int sign = report.lastIndexOf("&sign=");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(report.substring(0, sign).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, report.substring(sign + 6));
        assertTrue(report.contains("adzId=banner_1"));
    }

    @Test
    public void mintegralInterstitialLoadsAgainAfterATimedOutRequest() throws Exception {
        DAUInterstitialConfig slot = new DAUInterstitialConfig();
        slot.adzType = 1;
        slot.adzId = "inters_mintegral";
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = 804;
        plat.adIdVals = "mtg_app,mtg_key,mtg_unit";
        MintegralInterstitialAdapter adapter = new MintegralInterstitialAdapter(activity, slot,
                plat, new DAUInterstitialCoreListener() {
                    public void onReceiveAdSuccess(DAUInterstitialAdapter a) { events.add("loaded"); }
                    public void onReceiveAdFailed(DAUInterstitialAdapter a, String e) { }
                    public void onShowAd(DAUInterstitialAdapter a) { }
                    public void onClickAd(DAUInterstitialAdapter a) { }
                    public void onCloseAd(DAUInterstitialAdapter a) { }
                });
        adapter.setReqOutTime(20);
        adapter.handle(0);
        // The first request times out before the network answers.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.setReqOutTime(10_000);
        adapter.handle(0);
        await(() -> events.contains("loaded"), 10_000);
    }

    @Test
    public void maxBannerRevenueIsReportedUnderTheNetworkOfTheRefreshedAd() throws Exception {
        DAUBannerConfig slot = new DAUBannerConfig();
        slot.adzId = "banner_max";
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = MaxBannerAdapter.ADPLAT_ID;
        plat.adIdVals = "max_banner_unit";
        FrameLayout root = new FrameLayout(activity);
        System.setProperty("standin.revenue.max", "0.002");
        try {
            new MaxBannerAdapter(root, activity, slot, plat, new DAUBannerCoreListener() {
                public void onReceiveAdSuccess(DAUBannerAdapter a) { events.add("loaded"); }
                public void onReceiveAdFailed(DAUBannerAdapter a, String e) { }
                public void onShowAd(DAUBannerAdapter a) { }
                public void onClickAd(DAUBannerAdapter a) { }
                public void onCloseAd(DAUBannerAdapter a) { }
            }).handle(0);
            await(() -> events.contains("loaded") && MediationTestSupport.events("ads_revenue").size() == 1, 10_000);
            // The view's auto-refresh brings an ad of another network into the same view.
            System.setProperty("standin.network.max", "Google AdMob");
            ((MaxAdView) root.getChildAt(0)).loadAd();
            await(() -> MediationTestSupport.events("ads_revenue").size() == 2, 10_000);
            assertEquals("Google AdMob", MediationTestSupport.events("ads_revenue").get(1).getString("ad_class_name"));
        } finally {
            System.clearProperty("standin.revenue.max");
            System.clearProperty("standin.network.max");
        }
    }

    @Test
    public void vungleInitIsTriedAgainAfterAFailedInit() throws Exception {
        // Vungle is not left started by an earlier test.
        Field started = com.vungle.warren.Vungle.class.getDeclaredField("context");
        started.setAccessible(true);
        started.set(null, null);
        System.setProperty("standin.initfail.vungle", "true");
        try {
            VungleApp.getInstance().initSDK("vungle_app", null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            System.clearProperty("standin.initfail.vungle");
        }
        // The next adapter's request starts init again.
        VungleApp.getInstance().initSDK("vungle_app", () -> events.add("second"));
        await(() -> events.contains("second"));
    }

    private static List<String> reports(String part) {
        List<String> found = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received()) {
            if (request.path.endsWith("/report") && request.bodyText().contains(part)) {
                found.add(request.bodyText());
            }
        }
        return found;
    }
}
