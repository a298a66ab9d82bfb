/*
 * Runs the bidding side of the mediation controllers, with each network's bid set through a system
 * property. A slot's bidders are asked in one auction, the best bid is weighed against a waterfall
 * price, and the winning adapter loads and shows its ad. Most tests build a bare
 * DAUBaseBidController and read the events list that this class's BidAdListener fills. The others
 * go through the interstitial, video and banner controllers with a Recorder. Bid properties are
 * cleared after each test so prices do not leak into the next.
 */
package com.jh.controllers;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.heliumsdk.HeliumSdk;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.manager.MediationTestSupport;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.ad.AdsClassLoader;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAds;
import standin.server.StandInServer;

/**
 * A slot's bidders bid in one auction, driven by the DBT controllers (the interstitial
 * controller, or their base DAUBaseBidController as they call it); the higher bid is set against
 * the waterfall price, and the winning network loads and shows its ad.
 */
@RunWith(RobolectricTestRunner.class)
public class DAUBidControllerTest {
    /**
     * Filled by listener in arrival order. JUnit makes a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void clearBids() {
        // Each standin.bid property sets what that network bids. Clearing all four keeps one
        // test's prices from reaching the next.
        System.clearProperty("standin.bid.facebook");
        System.clearProperty("standin.bid.applovin");
        System.clearProperty("standin.bid.chartboost");
        System.clearProperty("standin.bid.amazon");
    }

    /**
     * Every bidder gets a floor of "0.0001" and adzType 1. The video tests overwrite adzType with
     * 4.
     */
    private static DAUBiddingConfig bidder(int platformId, String adIdVals) {
        DAUBiddingConfig bid = new DAUBiddingConfig();
        bid.platformId = platformId;
        bid.adIdVals = adIdVals;
        bid.adzType = 1;
        bid.floorPrice = "0.0001";
        return bid;
    }

    private static Activity mainActivity() {
        // Each slot gets a fresh activity, registered with UserApp as the main game activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserApp.initMainGameAct(activity);
        return activity;
    }

    /**
     * Sets the slot id, the type, a fixed code and a bidTimeOut of 5, then appends every bidder to
     * bidPlatVirIds. The same code string is used for video and interstitial configs alike.
     */
    private static <T extends DAUAdzBaseConfig> T slotConfig(T config, String adzId, int adzType, DAUBiddingConfig... bidders) {
        config.adzType = adzType;
        config.adzId = adzId;
        config.adzCode = "INTERSTITAL";
        config.bidTimeOut = 5;
        for (DAUBiddingConfig bid : bidders) {
            config.bidPlatVirIds.add(bid);
        }
        return config;
    }

    private DAUBaseBidController slot(String adzId, DAUBiddingConfig... bidders) {
        return slot(adzId, 1, bidders);
    }

    /** A slot with its bidders, set up as the DBT controllers set themselves up. */
    private DAUBaseBidController slot(String adzId, int adzType, DAUBiddingConfig... bidders) {
        Activity activity = mainActivity();
        // The order is init, then initBid with this class's listener so its callbacks land in
        // events, then setBidConifig.
        DAUBaseBidController slot = new DAUBaseBidController();
        slot.config = slotConfig(new DAUAdzBaseConfig(), adzId, adzType, bidders);
        slot.AdType = "inters";
        slot.init(activity);
        slot.initBid(activity, listener);
        slot.setBidConifig();
        return slot;
    }

    @Test
    public void higherBidWinsAndItsNetworkShowsTheAd() {
        // With bids of 250 and 150, platform 737 is expected to win and become the interstitial's
        // bid adapter.
        System.setProperty("standin.bid.facebook", "250");
        System.setProperty("standin.bid.applovin", "150");
        DAUInterstitialConfig config = slotConfig(new DAUInterstitialConfig(), "inters_bid_win", 1,
                bidder(737, "1234_5678,0"), bidder(786, "sdk_key,zone"));
        MediationTestSupport.Recorder recorder = new MediationTestSupport.Recorder();
        DAUInterstitialController inters = new DAUInterstitialController(config, mainActivity(), recorder);
        inters.load();
        // The winning bid must have loaded its ad before show is called.
        await(inters::isLoaded);
        assertEquals(737, inters.getBidAdapter().getAdPlatId());
        inters.show();
        await(() -> recorder.events.contains("shown"));
        assertNotNull(StandInAds.current());
        StandInAds.current().close();
        // Idling runs the close callbacks posted to the main looper before the recorder is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", recorder.events.toString());
    }

    @Test
    public void waterfallPriceAboveEveryBidWins() {
        System.setProperty("standin.bid.facebook", "250");
        System.setProperty("standin.bid.applovin", "150");
        DAUBaseBidController slot = slot("inters_waterfall_win", bidder(737, "1234_5678,0"), bidder(786, "sdk_key,zone"));
        // setRequestBid starts the auction, and isSuccessBid marks the point where a winner
        // exists.
        slot.setRequestBid();
        await(slot::isSuccessBid);
        // 250 CPM cents is 0.0025 a show, below the waterfall's 0.004
        assertFalse(slot.isBiddingWon(0.004, 664, false));
        assertTrue(slot.isBidWonFailed());
        // The win price map holds prices with 8 decimals: the waterfall's 0.004 is the winPrice
        // and the best bid's 0.0025 the losePrice.
        assertEquals("0.00400000", slot.getWinPriceMap().get("winPrice"));
        assertEquals("0.00250000", slot.getWinPriceMap().get("losePrice"));
        // Only the auction and the price notice reach the listener. Because the bid lost, there is
        // no request, no load and no ad window.
        assertEquals("[auction, price 737]", events.toString());
        assertNull(StandInAds.current());
    }

    @Test
    public void chartboostBidVideoReportsItsShow() {
        // HeliumSdk must finish starting before the slot is made. Its start callback adds one item
        // to started, which marks the start as done.
        System.setProperty("standin.bid.chartboost", "3.5");
        List<Error> started = new ArrayList<>();
        HeliumSdk.start(Robolectric.buildActivity(Activity.class).setup().get(), "helium-app", "helium-signature", started::add);
        await(() -> !started.isEmpty());
        // adIdVals holds three comma-separated values, the first two matching the app id and
        // signature passed to HeliumSdk.start above.
        DAUBiddingConfig chartboost = bidder(128, "helium-app,helium-signature,bid_video");
        chartboost.adzType = 4;
        DAUBaseBidController slot = slot("video_chartboost", 4, chartboost);
        slot.setRequestBid();
        await(slot::isSuccessBid);
        // With a waterfall price of 0, the single bid must win.
        assertTrue(slot.isBiddingWon(0, -1, false));
        slot.loadBid();
        await(slot::isBidCachedAd);
        slot.showBid();
        await(slot::isBidShow);
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> events.contains("closed"));
        // the close starts the next round
        assertEquals("[auction, price 128, request, loaded, show, completed, closed, auction]", events.toString());
    }

    /** A video slot whose one bidder wins, shown until the network's placeholder is up. */
    private static void showBidVideo(String adzId, DAUBiddingConfig bid, MediationTestSupport.Recorder recorder) {
        // For a video slot, both the bidder's adzType and the slot's type are 4.
        bid.adzType = 4;
        DAUVideoController video = new DAUVideoController(slotConfig(new DAUVideoConfig(), adzId, 4, bid), mainActivity(), recorder);
        video.load();
        await(video::isLoaded);
        video.show();
        // Returns once the network's ad window is up, leaving finishVideo and close to the caller.
        await(() -> StandInAds.current() != null);
    }

    @Test
    public void bidVideoClosedBeforeItsEndGivesNoReward() {
        System.setProperty("standin.bid.applovin", "150");
        MediationTestSupport.Recorder recorder = new MediationTestSupport.Recorder();
        showBidVideo("video_bid_early_close", bidder(786, "sdk_key,zone"), recorder);
        // Closing without finishVideo must still report closed, but never rewarded.
        StandInAds.current().close();
        await(() -> recorder.events.contains("closed"));
        assertFalse(recorder.events.toString(), recorder.events.contains("rewarded"));
    }

    @Test
    public void applovinBidVideoWatchedToTheEndRewardsOnce() {
        System.setProperty("standin.bid.applovin", "150");
        MediationTestSupport.Recorder recorder = new MediationTestSupport.Recorder();
        showBidVideo("video_bid_applovin", bidder(786, "sdk_key,zone"), recorder);
        // With finishVideo before close, rewarded must be reported exactly once.
        StandInAds.current().finishVideo();
        StandInAds.current().close();
        await(() -> recorder.events.contains("closed"));
        assertEquals(recorder.events.toString(), 1, Collections.frequency(recorder.events, "rewarded"));
    }

    @Test
    public void amazonBidVideoCloseReachesTheSlot() {
        System.setProperty("standin.bid.amazon", "2.5");
        MediationTestSupport.Recorder recorder = new MediationTestSupport.Recorder();
        // The test passes once closed reaches the slot's recorder, and nothing else is checked.
        showBidVideo("video_bid_amazon", bidder(872, "amazon_app,amazon_video"), recorder);
        StandInAds.current().close();
        await(() -> recorder.events.contains("closed"));
    }

    @Test
    public void networkWithoutBidLeavesTheOtherToWin() {
        // A bid of 0 counts as no bid, so platform 786 with 150 must win alone.
        System.setProperty("standin.bid.facebook", "0");
        System.setProperty("standin.bid.applovin", "150");
        DAUBaseBidController slot = slot("inters_no_bid", bidder(737, "1234_5678,0"), bidder(786, "sdk_key,zone"));
        slot.setRequestBid();
        await(slot::isSuccessBid);
        assertEquals(786, slot.getBidAdapter().getAdPlatId());
    }

    @Test
    public void remoteBidderFailsAndTheAuctionGoesOn() {
        System.setProperty("standin.bid.applovin", "150");
        // Clears what the server has received so the report check below sees only this test's
        // traffic.
        StandInServer.clearReceived();
        DAUBaseBidController slot = slot("inters_remote", bidder(790, "vungle_app,vungle_placement"),
                bidder(786, "sdk_key,zone"));
        slot.setRequestBid();
        await(slot::isSuccessBid);
        assertEquals(786, slot.getBidAdapter().getAdPlatId());
        // the remote bid of platform 790 is reported failed as an invalid request (3)
        await(() -> StandInServer.received().stream().map(StandInServer.Request::bodyText)
                .anyMatch(r -> r.contains("platformId=790") && r.contains("upType=19") && r.contains("priceError=3")));
    }

    /** Waterfall fault: two platforms of one priority with no weight (percent 0) drew nextInt(0); one is still asked. */
    @Test
    public void tiedPlatformsWithoutWeightStillRequestABanner() {
        // Registers the adapter classes so the banner controller can create adapters for platforms
        // 108 and 664.
        DAUAdzManager.getInstance().initAdapterClass(new AdsClassLoader().getAdapterClass());
        DAUBannerConfig config = new DAUBannerConfig();
        config.adzId = "banner_no_weight";
        config.adzCode = "BANNER";
        config.reqOutTime = 30;
        config.skipOutTime = 10;
        // Both platforms get priority 1, and percent is left unset. The banner must still load one
        // of them.
        for (int platId : new int[]{108, 664}) {
            DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
            plat.platId = platId;
            plat.adIdVals = platId == 108 ? "ca-app-pub-0/1" : "1234_5678";
            plat.priority = 1;
            config.adPlatDistribConfigs.add(plat);
        }
        MediationTestSupport.Recorder recorder = new MediationTestSupport.Recorder();
        DAUBannerController banner = new DAUBannerController(config, mainActivity(), recorder);
        banner.show();
        await(() -> recorder.events.contains("loaded"));
        banner.close(); // no refresh left running into later tests
    }

    /**
     * Each callback writes a short word to events, and the tests' expected strings are built from
     * these words; for example, onAdBidPrice(737) gives "price 737".
     */
    private final BidAdListener listener = new BidAdListener() {
        @Override
        public void onAdRequest() {
            events.add("request");
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed() {
            events.add("load failed");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdCompleted() {
            events.add("completed");
        }

        @Override
        public void onAdShowFailed(String error) {
            events.add("show failed");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdRewarded(String unitId) {
            events.add("rewarded");
        }

        @Override
        public void onAdBidAuction() {
            events.add("auction");
        }

        @Override
        public void onAdBidPrice(int platformId) {
            events.add("price " + platformId);
        }
    };
}
