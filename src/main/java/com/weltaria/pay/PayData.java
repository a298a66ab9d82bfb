/*
 * A plain holder of one order row. PayManagerCom reads productId, productPrice and pltOrderNum
 * from it after queryAll.
 */
package com.weltaria.pay;

/**
 * One row of the local order table. status: 0 open, 1 paid, 2 goods delivered, -1 failed.
 * serverStatus: 0 not verified, 1 verified by the pay server, 2 delivery reported to it,
 * 3 verification under way.
 */
public class PayData {
    public String orderNum;
    public String pltOrderNum;
    public String productId;
    public String productDesc;
    public float productPrice;
    public int status;
    public int serverStatus;

    @Override
    public String toString() {
        // Lists every field for debug logs.
        return "PayData{orderNum=" + orderNum + ", pltOrderNum=" + pltOrderNum + ", productId=" + productId
                + ", productDesc=" + productDesc + ", productPrice=" + productPrice + ", status=" + status
                + ", serverStatus=" + serverStatus + "}";
    }
}
