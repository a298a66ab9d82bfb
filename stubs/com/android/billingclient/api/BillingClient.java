/*
 * Stand-in for Google Play Billing's BillingClient. It answers unpaid: setup is OK, the store holds
 * no product and no purchase, and a purchase flow ends cancelled. Only a test's own call changes
 * that: setProducts (the details a product query returns), setOwnedPurchases (what a purchase
 * query returns), setLaunchResult (what the next purchase flows report); reset() goes back to
 * unpaid. Answers come on the main thread, as the store service's would.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    private static int launchCode = BillingResponseCode.USER_CANCELED;
    private static List<Purchase> launchPurchases;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, and build never throws; Play Billing's build throws when pending
         * purchases were not enabled or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesListener) {
            listener = purchasesListener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: the product details the store knows from now on. */
    public static synchronized void setProducts(List<SkuDetails> details) {
        products.clear();
        products.addAll(details);
    }

    /** For tests: the purchases of one type (SkuType) that a purchase query returns. */
    public static synchronized void setOwnedPurchases(String skuType, List<Purchase> purchases) {
        ownedPurchases.put(skuType, new ArrayList<>(purchases));
    }

    /** For tests: what every purchase flow from now on reports to the PurchasesUpdatedListener. */
    public static synchronized void setLaunchResult(int responseCode, List<Purchase> purchases) {
        launchCode = responseCode;
        launchPurchases = purchases;
    }

    /** For tests: back to unpaid. */
    public static synchronized void reset() {
        products.clear();
        ownedPurchases.clear();
        launchCode = BillingResponseCode.USER_CANCELED;
        launchPurchases = null;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        MAIN.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reports OK for any feature, connected or not, unlike Play Billing, which answers by feature
     * and by connection.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /**
     * Neither query checks isReady; Play Billing answers SERVICE_DISCONNECTED before setup has
     * finished.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            List<Purchase> set = ownedPurchases.get(skuType);
            owned = set == null ? new ArrayList<>() : new ArrayList<>(set);
        }
        MAIN.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    /**
     * The query's type is ignored, so any set product with a listed SKU matches.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products) {
                if (params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        MAIN.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * The activity and flow params are ignored and the call always returns OK; every flow reports
     * the result set for tests.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code;
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            code = launchCode;
            purchases = launchPurchases == null ? null : new ArrayList<>(launchPurchases);
        }
        MAIN.post(() -> listener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        MAIN.post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        MAIN.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }
}
