/*
 * Stand-in for Google Play Billing's SkuDetails: a product's store details, which a test gives to
 * BillingClient.setProducts.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * Built from separate values here; Play Billing's SkuDetails is built from the store's JSON
     * and throws JSONException on bad JSON.
     */
    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode,
                      String title, String description) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", price=" + price + ", currency=" + priceCurrencyCode + "}";
    }
}
