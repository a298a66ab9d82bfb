/*
 * All fields are strings, so status and finishDate reach the server exactly as the caller
 * formatted them, with no conversion here. Gson sends each set field under its own name, and a
 * Gson with default settings leaves out any that are still null.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body reporting that the goods of an order were delivered.
 */
public class DBTPaySendResultIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setStatus(String status) { this.status = status; }
    public void setPlatOrderNo(String platOrderNo) { this.platOrderNo = platOrderNo; }
    public void setFinishDate(String finishDate) { this.finishDate = finishDate; }
    public void setResMsg(String resMsg) { this.resMsg = resMsg; }
    public void setReceipt(String receipt) { this.receipt = receipt; }
}
