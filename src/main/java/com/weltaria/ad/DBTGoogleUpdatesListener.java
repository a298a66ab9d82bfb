package com.weltaria.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives events from DBTGooglePayHelper. onPurchasesUpdated and onConsumeFinished arrive on the
 * main thread, and onConsumeFinished also reports acknowledge results. Setup callbacks arrive on
 * the billing callback's thread.
 */
public interface DBTGoogleUpdatesListener{
    /**
     * Notifies about updated purchases.
     * The purchases mean the new purchase and the purchases from restore.
     *
     * @param purchases The purchase list updated
     */
    void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * Notifies when a consumption operation finished.
     * You can highlight this item for user or do not do anything.
     * @param purchaseToken The purchase token of the item you try to consume
     * @param result The result of consumption operation
     */
    void onConsumeFinished(String purchaseToken, BillingResult result);

    /**
     * Notifies the client setup has finished successfully
     */
    void onBillingClientSetupFinished();

    /**
     * Notifies when init google sdk fail
     */
    void onInitFail();
}
