/*
 * Stand-in for Google Play Billing's BillingResult: the response code of a store call.
 */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int code) {
            responseCode = code;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
