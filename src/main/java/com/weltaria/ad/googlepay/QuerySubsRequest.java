package com.weltaria.ad.googlepay;

import java.util.List;

/**
 * Asks the pay server for the status of this app's subscription purchases.
 */
public class QuerySubsRequest {
    private final String pkg;
    private final List<QueryItem> spList;

    QuerySubsRequest(String pkg, List<QueryItem> spList) {
        this.pkg = pkg;
        this.spList = spList;
    }

    public static class QueryItem {
        private String subscriptionId;
        private String purchaseToken;

        public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
        public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }

        @Override
        public String toString() {
            return subscriptionId + ":" + purchaseToken;
        }
    }
}
