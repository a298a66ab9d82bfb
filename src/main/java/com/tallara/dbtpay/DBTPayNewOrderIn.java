package com.tallara.dbtpay;

/**
 * The request of com.weltaria.pay.DBTPayNewOrderIn, naming the game by appId.
 */
public class DBTPayNewOrderIn extends com.weltaria.pay.DBTPayNewOrderIn {
    private String appId;

    public void setAppId(String appId) { this.appId = appId; }
}
