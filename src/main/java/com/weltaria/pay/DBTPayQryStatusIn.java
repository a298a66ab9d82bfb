/*
 * Gson sends the three fields as same-named JSON keys. PayManagerCom passes the failed order
 * numbers from the local table as one string, so one request asks about all of them.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body of the order status query; orderNos is a comma list.
 */
public class DBTPayQryStatusIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setOrderNos(String orderNos) { this.orderNos = orderNos; }
}
