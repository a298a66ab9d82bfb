/*
 * result and failMsg are plain text, so success or failure is whatever string the caller chooses.
 * Gson sends each set field under its own name.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body reporting the result of a compensated order.
 */
public class DBTUpPayResultIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setResult(String result) { this.result = result; }
    public void setFailMsg(String failMsg) { this.failMsg = failMsg; }
}
