/*
 * Holds the pay server's answer to a subscription query as a list of per-purchase Status records,
 * each with its ids, payment state, expiry flag and expiry time. Callers walk the list and check
 * insertStatus before trusting isExpired.
 */
package com.weltaria.ad.googlepay;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay server's status of each subscription purchase it was asked about.
 */
public class QuerySubsResponse {
    /**
     * Starts empty, and the getter hands out this same list, so anything a caller adds or removes
     * changes the response itself.
     */
    private List<Status> spList = new ArrayList<>();

    public List<Status> getSpList() { return spList; }

    @Override
    public String toString() {
        return "QuerySubsResponse" + spList;
    }

    public static class Status {
        private int paymentState;
        private String subscriptionId;
        private String purchaseToken;
        private String orderId;
        /** 0 active, 1 expired. */
        private int isExpired;
        /** 1 while the server is still recording the purchase: ask again. */
        private int insertStatus;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String expiryTimeStr;

        public int getPaymentState() { return paymentState; }
        public String getSubscriptionId() { return subscriptionId; }
        public String getPurchaseToken() { return purchaseToken; }
        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
        public int getIsExpired() { return isExpired; }
        public int getInsertStatus() { return insertStatus; }
        public String getExpiryTimeStr() { return expiryTimeStr; }

        @Override
        public String toString() {
            // Prints only the id, the expiry flag and the expiry text, for example "gold(expired
            // 1, t)" where t is expiryTimeStr.
            return subscriptionId + "(expired " + isExpired + ", " + expiryTimeStr + ")";
        }
    }
}
