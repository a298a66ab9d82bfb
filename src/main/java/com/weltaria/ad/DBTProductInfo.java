package com.weltaria.ad;

/**
 * Product details handed to the game as JSON; priceCountryCode holds the currency code.
 */
public class DBTProductInfo {
    private String sku;
    private String title;
    private String description;
    private String price;
    private String priceCountryCode;

    public void setSku(String sku) { this.sku = sku; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setPrice(String price) { this.price = price; }
    public void setPriceCountryCode(String priceCountryCode) { this.priceCountryCode = priceCountryCode; }
}
