/*
 * Adds orderNo to the base code and msg; newOrderInfo hands it to the caller and then to
 * buyProduct.
 */
package com.weltaria.pay;

/**
 * Reply of newOrder: the order number the server made.
 */
public class DBTPayNewOrderOut extends DBTNetResultBean {
    private String orderNo;

    public String getOrderNo() { return orderNo; }
}
