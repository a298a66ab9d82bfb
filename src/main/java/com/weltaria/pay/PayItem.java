/*
 * One product entry. price is kept as text, and PayManagerCom turns it into a float, with 0 for
 * text that does not parse.
 */
package com.weltaria.pay;

/**
 * A product of payConfig.json. type: 1 consumable, 2 one-time, 3 subscription.
 */
public class PayItem {
    private String sku;
    private String productName;
    private String productDesc;
    private String price;
    private int type;

    public String getSku() { return sku; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getPrice() { return price; }
    public int getType() { return type; }

    @Override
    public String toString() {
        // A compact form for logs, such as "gold100(1, 0.99)".
        return sku + "(" + type + ", " + price + ")";
    }
}
