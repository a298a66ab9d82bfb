/*
 * The string fields are sent only once set under a Gson with default settings, while quantity and
 * orderType are ints and so always sent, as 0 if unset. Only setters exist; the caller fills the
 * bean and Gson reads its fields under the same names.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body of the server-side verification of a platform order.
 */
public class DBTVerifyOrderIn implements Serializable {
    private String chnl;
    private String orderNo;
    private String platOrderNo;
    /**
     * An int, so a quantity left unset is sent as 0 rather than omitted.
     */
    private int quantity;
    private String productId;
    private int orderType;
    private String credentials;
    private String pkgName;
    private String clientId;
    private String clientSecret;

    public void setChnl(String chnl) { this.chnl = chnl; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public void setPlatOrderNo(String platOrderNo) { this.platOrderNo = platOrderNo; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public void setCredentials(String credentials) { this.credentials = credentials; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
}
