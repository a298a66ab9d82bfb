/*
 * Wraps the Play Billing client for one-off and subscription purchases, reporting results to the
 * DBTGoogleUpdatesListener given to initSDK and to the DBTGooglePayCallback of the current
 * purchase. Each billing request is built as a Runnable and sent through executeServiceRequest,
 * which runs it at once when connected or reconnects first. Purchase results converge on
 * doOnPurchasesUpdated on the main thread, whether they come from a launched billing flow or from
 * queryPurchases, and only signature-verified purchases are kept in mPurchases. initSDK must run
 * before the instance methods that use the client it builds. consumeAsync and acknowledgePurchase
 * share one token set so that a token is not scheduled twice.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.weltaria.common.UserApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBTGooglePayHelper implements PurchasesUpdatedListener {
    /**
     * Public key used by verifyValidSignature for every purchase; it is static, so the key from
     * the latest initSDK call applies to all instances.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";
    private static final String TAG = "DBT-PayManager";

    /**
     * Set true only on a successful setup, and false on a failed setup or a disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;
    private BillingClient mBillingClient;
    /**
     * Verified purchases of the latest update. It is cleared at the start of each
     * doOnPurchasesUpdated, and this same list object is handed to the listener, so its contents
     * change on the next update.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Last setup response code. It starts at -1, the same value as
     * BILLING_MANAGER_NOT_INITIALIZED, until the first setup callback arrives; onResume queries
     * only when it is OK.
     */
    private int mBillingClientResponseCode = -1;
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

    private DBTGoogleUpdatesListener mBillingUpdatesListener;
    /**
     * Tokens already passed to consumeAsync or acknowledgePurchase, created lazily; entries leave
     * only through removeToBeConsumed.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Order id of the last initiatePurchaseFlow; while non-empty, failed purchase updates are
     * reported to mBuyCallback under this id.
     */
    private String launchOrderId = "";

    private DBTGooglePayCallback mBuyCallback;

    /**
     * Builds the client with pending purchases enabled and this object as purchase listener, then
     * connects. The listener hears onBillingClientSetupFinished on success or onInitFail on
     * failure.
     */
    public void initSDK(Activity activity, String base64LicenseKey, DBTGoogleUpdatesListener listener) {
        BASE_64_ENCODED_PUBLIC_KEY = base64LicenseKey;
        mBillingUpdatesListener = listener;

        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(this).build();

        startServiceConnection(new Runnable() {
            @Override public void run() {
                log("Setup successful. Querying inventory.");
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * On OK this marks the service connected and runs executeOnSuccess; otherwise it marks it
     * disconnected, calls onInitFail and drops the runnable. The response code is stored only
     * afterwards, so executeOnSuccess still sees the previous value through
     * getBillingClientResponseCode.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    mIsServiceConnected = false;
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onInitFail();
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; the next executeServiceRequest reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Billing callback that moves the work to the main looper, posting when called from another
     * thread, so mPurchases and the listeners are only touched on the main thread.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        log("onPurchasesUpdated---thread:"+Thread.currentThread());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doOnPurchasesUpdated(billingResult,purchases);
        } else {
            Handler mainExecutor = new Handler(Looper.getMainLooper());
            mainExecutor.post(new Runnable() {
                @Override public void run() {
                    doOnPurchasesUpdated(billingResult,purchases);
                }
            });
        }
    }

    /**
     * Routes a result: OK with a list filters it by signature and reports what survives, while OK
     * with a null list, a cancel or any other code counts as a failure, reported only when a
     * launch order id is set. For example, three purchases with one bad signature give the
     * listener a list of two.
     */
    private void doOnPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        log("doOnPurchasesUpdated---billingResult:"+billingResult.getResponseCode());
        // Cleared before the code check, so a cancelled or failed update also empties the previous
        // list.
        mPurchases.clear();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                if (!launchOrderId.equals("")) {
                    notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, mBuyCallback);
                }
                return;
            }
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.USER_CANCELED) {
            log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if (!launchOrderId.equals("")) {
                // Cancellation uses error code 30003 instead of the default 30001.
                notifyBuyError(launchOrderId, 30003, PayManager.USER_CANCELED_TIPS, PayManager.USER_CANCELED_TIPS, mBuyCallback);
            }
        } else {
            log("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            if (!launchOrderId.equals("")) {
                notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS, "unknown resultCode:"+billingResult.getResponseCode(), mBuyCallback);
            }
        }
    }

    /**
     * Shorthand for the five-argument form with error code 30001.
     */
    public static void notifyBuyError(final String launchOrderId, final String childMsg, final String fullMsg, final DBTGooglePayCallback callback) {
        notifyBuyError(launchOrderId, 30001, childMsg, fullMsg, callback);
    }

    /**
     * Does nothing when callback is null; otherwise it calls onFail directly on the main thread or
     * posts it there from any other thread.
     */
    public static void notifyBuyError(final String launchOrderId, final int errorCode, final String childMsg, final String fullMsg, final DBTGooglePayCallback callback) {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onFail(launchOrderId, errorCode, childMsg, fullMsg);
            } else {
                Handler mainExecutor = new Handler(Looper.getMainLooper());
                mainExecutor.post(new Runnable() {
                    @Override public void run() {
                        callback.onFail(launchOrderId, errorCode, childMsg, fullMsg);
                    }
                });
            }
        }
    }

    /**
     * Adds the purchase to mPurchases only when its original JSON verifies against its signature;
     * a rejected purchase is only logged and never reported.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        log("Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * An IOException from key parsing counts as an invalid signature instead of propagating.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return DBTGoogleSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Queries owned in-app purchases and, when supported, subscriptions, and merges both into one
     * list for onQueryPurchasesFinished. If the subscription query fails, nothing is reported, not
     * even the in-app results.
     */
    public void queryPurchases() {
        log("queryPurchases");
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(
                                    final BillingResult billingResult,
                                    final List<Purchase> purchasesList) {
                                log("Querying purchases elapsed time: "
                                        + (System.currentTimeMillis() - time) + "ms");
                                // If there are subscriptions supported, we add subscription rows as well
                                if (areSubscriptionsSupported()) {
                                    log("support subscriptions");
                                    mBillingClient.queryPurchasesAsync(
                                            BillingClient.SkuType.SUBS,
                                            new PurchasesResponseListener() {
                                                @Override
                                                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        // Subscription results are appended to the in-app
                                                        // list, and the in-app result is passed on, so
                                                        // onQueryPurchasesFinished still rejects a failed
                                                        // in-app query.
                                                        purchasesList.addAll(list);
                                                        log("onQueryPurchasesFinished---1");
                                                        onQueryPurchasesFinished(billingResult, purchasesList);
                                                    } else {
                                                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                                                    }
                                                }
                                            }
                                    );
                                } else if (billingResult.getResponseCode()
                                        == BillingClient.BillingResponseCode.OK) {
                                    log( "Skipped subscription purchases query since they "
                                            + "are not supported");
                                    log("onQueryPurchasesFinished---2");
                                    onQueryPurchasesFinished(billingResult, purchasesList);
                                } else {
                                    log("queryPurchases() got an error response code: "
                                            + billingResult.getResponseCode());
                                }

                            }
                        });
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * When the reconnect fails, the runnable never runs and only onInitFail is raised.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Checked synchronously on every call; any non-OK code is logged and counts as unsupported.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("areSubscriptionsSupported() got an error response: "
                    + billingResult);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }
    private void onQueryPurchasesFinished(BillingResult result,
                                          List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null
                || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log( "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        log( "Query inventory was successful.");
        // Update the purchases inventory with new list of purchases
        mPurchases.clear();
        // Feeds the queried list back through onPurchasesUpdated with a synthetic OK result, so
        // restored purchases go through the same thread hop, signature filter and listener call as
        // new ones.
        onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK)
                .build(), purchases);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Looks up product details, reconnecting first if needed, and passes the result unchanged to
     * listener on whichever thread the client calls back.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType,
                                     final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(billingResult,skuDetailsList);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * Records the callback and order id before checking skuDetails, so a null skuDetails still
     * replaces them. The purchase outcome arrives later through onPurchasesUpdated, not from this
     * method.
     */
    public void initiatePurchaseFlow(final Activity mActivity, final String launchOrderId,
                                     final SkuDetails skuDetails, final DBTGooglePayCallback mPayCallback) {
        mBuyCallback = mPayCallback;

        this.launchOrderId = launchOrderId;
        if (skuDetails == null) {
            log("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                log( "initiatePurchaseFlow()根据产品详情想谷歌发起购买："+skuDetails.toString());
                // launch the billing flow
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Frees a token so that a later consumeAsync or acknowledgePurchase for it is not skipped;
     * unknown tokens are ignored.
     */
    public void removeToBeConsumed(String purchaseToken) {
        if (mTokensToBeConsumed != null && mTokensToBeConsumed.contains(purchaseToken)) {
            mTokensToBeConsumed.remove(purchaseToken);
        }
    }

    /**
     * Consumes a token at most once while it stays in mTokensToBeConsumed, and reports the outcome
     * to onConsumeFinished on the main thread.
     */
    public void consumeAsync(final String purchaseToken) {
        log("consumeAsync---purchaseToken:"+purchaseToken);
        // If we've already scheduled to consume this token - no action is needed (this could happen
        // if you received the token when querying purchases inside onReceive() and later from
        // onActivityResult()
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Creating a runnable from the request to use it inside our connection retry policy below
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult);
                } else {
                    Handler mainExecutor = new Handler(Looper.getMainLooper());
                    mainExecutor.post(new Runnable() {
                        @Override public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult);
                        }
                    });
                }
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Shares its duplicate check with consumeAsync, so a token that has been acknowledged cannot
     * be consumed until it is removed, and the other way round. Its outcome is also reported
     * through onConsumeFinished.
     */
    public void acknowledgePurchase(final String purchaseToken) {
        log( "acknowledgePurchase---purchaseToken:"+purchaseToken);
        // If we've already scheduled to consume this token - no action is needed (this could happen
        // if you received the token when querying purchases inside onReceive() and later from
        // onActivityResult()
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log( "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Creating a runnable from the request to use it inside our connection retry policy below
        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                log( "onAcknowledgePurchaseResponse---billingResult.getResponseCode():"+billingResult.getResponseCode());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult);
                } else {
                    Handler mainExecutor = new Handler(Looper.getMainLooper());
                    mainExecutor.post(new Runnable() {
                        @Override public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult);
                        }
                    });
                }
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        log( "Destroying the manager.");

        // The client is ended and nulled only when it is ready; onQueryPurchasesFinished and
        // onResume check for null afterwards.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
    /**
     * Re-queries purchases on resume, but only after a setup that returned OK and before destroy
     * nulls the client.
     */
    public void onResume() {
        log( "onResume the manager.");

        if (null != mBillingClient) {
            if (getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases();
            }
        }
    }

    /**
     * Debug log through UserApp.LogD under the shared tag.
     */
    private void log(String s) {
        UserApp.LogD(TAG, s);
    }
}
