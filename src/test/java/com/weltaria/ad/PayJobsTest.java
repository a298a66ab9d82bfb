/*
 * Drives the payment flow end to end under Robolectric against StandInServer and BillingClient,
 * with each test calling startPay before buying so the pay module is set up first. Purchases go in
 * through PayManagerTemplate's static entry points or PayManager directly, and each result is read
 * three ways: the events list filled by the game callback, the order row in PaySqliteHelper, and
 * the requests StandInServer recorded. Answers arrive asynchronously, so every check first waits
 * with await for up to ten seconds. One test instead drives PayManagerTest itself and idles the
 * main looper, because that module answers without the server.
 */
package com.weltaria.ad;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PaySqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.PlayStore;

/**
 * The pay jobs through PayManager as the game reaches it, against the billing stand-in (unpaid
 * unless a test sets it) and the stand-in pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Activity rebuilt before each test; it is registered as the main activity and is also the
     * context the order rows are read through.
     */
    private Activity act;
    /**
     * Callback log in arrival order, as "order <no>", "paid <no>" or "failed <no>"; buy clears it,
     * so it holds one purchase at a time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Plays the game's side of a purchase: each callback only appends to events, so tests compare
     * the whole list to the expected sequence of callbacks.
     */
    private final PayManagerCom.NewOrderInfoCallback game = new PayManagerCom.NewOrderInfoCallback() {
        @Override
        public void startNewOrderCallback(String orderNo) {
            events.add("order " + orderNo);
        }

        @Override
        public void platSucceedCallback(String orderNo, String originOrderNo) {
            events.add("paid " + orderNo);
        }

        @Override
        public void payFailedCallback(String orderNo, String msg) {
            events.add("failed " + orderNo);
        }
    };

    /**
     * Starts each test from a fresh server and a reset BillingClient, so products and launch
     * results set by one test do not carry into the next.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        BillingClient.reset();
        Application app = RuntimeEnvironment.getApplication();
        UserAppHelper.setAppType(AppType.SDK);
        UserAppHelper.getInstance().init(app);
        PlayStore.install(app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UserAppHelper.getInstance().setMainAct(act);
    }

    /**
     * Runs the game's first-scene hook, then waits until PayManager reports isNeedRestore, which
     * the tests take as the sign that initialisation has run.
     */
    private void startPay() {
        PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(act);
        await(() -> PayManager.getInstance().isNeedRestore(), 10_000);
    }

    /**
     * Waits for either outcome, then requires the first event to be the new-order callback with a
     * number starting "DBT" and returns that number without the "order " prefix. The custom info
     * is "cus-" plus the sku, e.g. "cus-coin_pack", which a later test reads back.
     */
    private String buy(String sku) {
        events.clear();
        PayManagerTemplate.newOrderInfoByGameStatic(sku, "cus-" + sku, game);
        await(() -> events.stream().anyMatch(e -> e.startsWith("failed") || e.startsWith("paid")), 10_000);
        assertTrue(events.toString(), events.get(0).startsWith("order DBT"));
        return events.get(0).substring("order ".length());
    }

    /**
     * Builds a purchase from hand-made JSON with purchaseState 1 and quantity 1, paired with a
     * fixed signature string.
     */
    private static Purchase purchase(String sku, String orderId, String token) {
        return new Purchase("{\"productId\":\"" + sku + "\",\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":1,\"quantity\":1}", "c2lnbmF0dXJl");
    }

    /**
     * Counts recorded server requests whose path ends with the suffix, e.g. "/OrderToVerify";
     * tests that expect zero clear the record first so only their own requests count.
     */
    private static long requests(String pathEnd) {
        return StandInServer.received().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    /**
     * Assumes the order already has a saved row and reads the first one.
     */
    private PayData row(String orderNo) {
        return PaySqliteHelper.getInstance(act).queryAll(orderNo).get(0);
    }

    // The store answers unpaid, so the order ends in failure.
    @Test
    public void buyEndsInFailureWhileTheStoreAnswersUnpaid() {
        startPay();
        String orderNo = buy("coin_pack");
        assertEquals(Arrays.asList("order " + orderNo, "failed " + orderNo), events);
        // A failed order stays in the database with status -1 rather than being removed.
        assertEquals(-1, row(orderNo).status);
    }

    // A purchase the test sets carries no signature of the app's key: refused, never verified.
    @Test
    public void purchaseFailingTheSignatureCheckIsRefused() {
        startPay();
        // The product has to exist for the launch to reach the purchase check; 990000 is the 0.99
        // price in micros.
        BillingClient.setProducts(Collections.singletonList(new SkuDetails("coin_pack", "US$0.99", 990000, "USD", "Coins", "")));
        BillingClient.setLaunchResult(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(purchase("coin_pack", "GPA.1", "token-1")));
        // Cleared here so the zero count below covers only this purchase.
        StandInServer.clearReceived();
        String orderNo = buy("coin_pack");
        assertEquals(Arrays.asList("order " + orderNo, "failed " + orderNo), events);
        // No verify request shows the purchase was turned away on the device before any server
        // call.
        assertEquals(0, requests("/OrderToVerify"));
        assertEquals(-1, row(orderNo).status);
    }

    // Behind the signature check, the server verifies the order before the goods are granted.
    @Test
    public void checkedPurchaseIsVerifiedThenGranted() {
        startPay();
        String orderNo = buy("coin_pack");
        List<String> consumed = new ArrayList<>();
        events.clear();
        // platSucceed is called directly, past the signature check; remove_ads does not match the
        // order's coin_pack, so the order fails and the consume callback never runs.
        PayManager.getInstance().platSucceed(orderNo, "GPA.2", "remove_ads", "token-2", 1, () -> consumed.add("x"));
        await(() -> !events.isEmpty(), 10_000);
        assertEquals(Arrays.asList("failed " + orderNo), events);
        assertTrue(consumed.isEmpty());

        events.clear();
        // Same order and token with the matching sku: the game is told paid and the consume
        // callback runs exactly once.
        PayManager.getInstance().platSucceed(orderNo, "GPA.2", "coin_pack", "token-2", 1, () -> consumed.add("x"));
        await(() -> !events.isEmpty(), 10_000);
        assertEquals(Arrays.asList("paid " + orderNo), events);
        assertEquals(1, consumed.size());
        // Both the local status and the server status end at 1 after a verified purchase.
        assertEquals(1, row(orderNo).status);
        assertEquals(1, row(orderNo).serverStatus);
    }

    // The simulated module, taken by the test itself, grants at once and tells no server.
    @Test
    public void simulatedModuleGrantsWithoutTheServer() {
        // Initialised directly instead of through startPay, so only this module handles the order.
        PayManagerTest simulated = PayManagerTest.getInstance();
        simulated.init(act);
        StandInServer.clearReceived();
        events.clear();
        simulated.newOrderInfoByGame("coin_pack", "cus", game);
        // Idling the main looper runs whatever was posted to it, after which both callbacks must
        // already be in events without any polling wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        String orderNo = events.get(0).substring("order ".length());
        assertEquals("paid " + orderNo, events.get(1));
        assertEquals(1, row(orderNo).status);
        // Zero new-order requests shows the order number was made without the server.
        assertEquals(0, requests("/v2/newOrder"));
    }

    // Product info comes from the store's details, once loaded.
    @Test
    public void productInfoIsTheStoreDetailsOnceLoaded() {
        startPay();
        BillingClient.setProducts(Collections.singletonList(
                new SkuDetails("coin_pack", "US$1,234.56", 1234560000, "USD", "Coins", "A pack of coins")));
        // Before any load the info for a sku is the empty string.
        assertEquals("", PayManagerTemplate.getProductInfoStatic("coin_pack"));
        // Skus are passed as one colon-joined string; vip_month has no store details, so its info
        // stays empty after the load.
        PayManagerTemplate.loadProductInfoStatic("coin_pack:vip_month");
        await(() -> !PayManagerTemplate.getProductInfoStatic("coin_pack").isEmpty(), 10_000);
        JsonObject info = JsonParser.parseString(PayManagerTemplate.getProductInfoStatic("coin_pack")).getAsJsonObject();
        // The price reads "1,234.56", the amount both in the text "US$1,234.56" without its symbol
        // and in the micros 1234560000; priceCountryCode carries the currency code.
        assertEquals("1,234.56", info.get("price").getAsString());
        assertEquals("USD", info.get("priceCountryCode").getAsString());
        assertEquals("Coins", info.get("title").getAsString());
        assertEquals("", PayManagerTemplate.getProductInfoStatic("vip_month"));
    }

    // A verified order the game has not delivered is a failed order until the game reports it.
    @Test
    public void failedOrdersListTheUndeliveredUntilReported() {
        startPay();
        String orderNo = buy("coin_pack");
        // Only the server status is awaited, since the game has not yet reported delivery.
        PayManager.getInstance().platSucceed(orderNo, "GPA.3", "coin_pack", "token-3", 1, () -> { });
        await(() -> row(orderNo).serverStatus == 1, 10_000);
        List<List<Map<String, String>>> answers = new ArrayList<>();
        // Answers come through a callback, so each query is awaited by the size of the answers
        // list.
        PayManagerTemplate.getFailedOrdersByPlatStatic(answers::add);
        await(() -> answers.size() == 1, 10_000);
        // The entry carries the order number, the sku and the custom info given when buying.
        assertTrue(answers.get(0).toString(), answers.get(0).stream().anyMatch(m -> orderNo.equals(m.get("orderId"))
                && "coin_pack".equals(m.get("productId")) && "cus-coin_pack".equals(m.get("cusInfo"))));

        // The delivery report moves the local status from 1 to 2, after which the order drops out
        // of the failed list.
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderNo);
        await(() -> row(orderNo).status == 2, 10_000);
        PayManagerTemplate.getFailedOrdersByPlatStatic(answers::add);
        await(() -> answers.size() == 2, 10_000);
        assertFalse(answers.get(1).stream().anyMatch(m -> orderNo.equals(m.get("orderId"))));
    }

    // Nothing owned and readable, so nothing to restore; offline, the answer comes once.
    @Test
    public void restoreFindsNothingUnpaidAndAnswersOnceOffline() {
        startPay();
        List<List<Map<String, String>>> answers = new ArrayList<>();
        PayComCallback<List<Map<String, String>>> collect = answers::add;
        // With nothing owned, the callback gets an empty list and a toast tells the player.
        PayManager.getInstance().startRestore(collect);
        await(() -> answers.size() == 1, 10_000);
        assertTrue(answers.get(0).isEmpty());
        assertEquals("No purchases to restore", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        answers.clear();
        PayManager.getInstance().startRestore(collect);
        // Offline, idling the main looper is enough to get the answer, and a size of exactly 1
        // shows it is given only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }

    // With no status from the server, the saved expiry decides.
    @Test
    public void subscriptionStatusFallsBackOnTheSavedExpiry() {
        // Saved expiry times are seeded before startPay so they exist when the pay module starts:
        // one date far in the future, one long past.
        SharedPreferencesUtil.getInstance().setString(act, "google_expiry_time_cache",
                "{\"vip_month\":\"2999-01-01 00:00:00\",\"vip_old\":\"2001-01-01 00:00:00\"}");
        startPay();
        List<String> answers = new ArrayList<>();
        PayManagerCom.SubscriptionResultCallback collect = (sku, order, status, expiry) -> answers.add(sku + " " + status + " " + expiry);
        // Status 1 comes with the saved expiry of a future date; a past date or an sku with no
        // saved time gives status 2 and an empty expiry.
        PayManager.getInstance().getSubscriptionResult("vip_month", "", collect);
        await(() -> answers.size() == 1, 10_000);
        PayManager.getInstance().getSubscriptionResult("vip_old", "", collect);
        await(() -> answers.size() == 2, 10_000);
        PayManager.getInstance().getSubscriptionResult("vip_never", "", collect);
        await(() -> answers.size() == 3, 10_000);
        assertEquals(Arrays.asList("vip_month 1 2999-01-01 00:00:00", "vip_old 2 ", "vip_never 2 "), answers);
    }
}
