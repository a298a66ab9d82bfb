/*
 * The bean mixes field kinds: payStatus, payDate and orderType are text, while amount and prodNum
 * are numbers. The primitives are therefore always in the JSON, as 0 when unset, while unset
 * strings are left out by a Gson with default settings. Only setters exist; the caller fills the
 * fields and Gson reads them.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body reporting the payment result of an order.
 */
public class DBTPayUpResultIn implements Serializable {
    private String dbtId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * A float, so a price such as 4.99f is sent as 4.99, and an unset one as 0.0.
     */
    private float amount;
    private String currency;
    /**
     * An int, so a quantity never set is sent as 0.
     */
    private int prodNum;
    private String orderType;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setPayStatus(String payStatus) { this.payStatus = payStatus; }
    public void setPayDate(String payDate) { this.payDate = payDate; }
    public void setPlatOrderNo(String platOrderNo) { this.platOrderNo = platOrderNo; }
    public void setResMsg(String resMsg) { this.resMsg = resMsg; }
    public void setReceipt(String receipt) { this.receipt = receipt; }
    public void setAmount(float amount) { this.amount = amount; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setProdNum(int prodNum) { this.prodNum = prodNum; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
}
