/*
 * Holds one purchase record and is Serializable. Most setters skip empty strings or a zero price,
 * so a later partial update cannot blank out values already stored, while setStateMachine only
 * raises the stored number; the proId, type and quantity setters store whatever they are given.
 */
package com.weltaria.ad;

import android.text.TextUtils;

import java.io.Serializable;

public class DBTGoogleBean implements Serializable {

    private String proId = "";
    private String productName = "";
    private Float price = 0F;
    private Integer type = 0;
    private String dbtOrderNo = "";
    private String googleToken = "";
    /**
     * Starts at 0, so with the forward-only setter a negative value is never stored.
     */
    private int stateMachine;
    private String version = "";
    private String platOrderNo = "";
    private int quantity = 1;

    public int getStateMachine() {
        return stateMachine;
    }

    // the state only ever moves forward
    public void setStateMachine(int s) {
        // Example: with 2 stored, setStateMachine(1) keeps 2 and setStateMachine(3) stores 3.
        if (this.stateMachine < s) {
            this.stateMachine = s;
        }
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        // The comparison unboxes the Float, so a null argument throws NullPointerException instead
        // of being skipped, while 0 keeps the previous price.
        if (price == 0) return;
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        // TextUtils.isEmpty is true for both null and "", so either one leaves the current name,
        // the same as the other guarded string setters.
        if (TextUtils.isEmpty(productName)) return;
        this.productName = productName;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getDbtOrderNo() {
        return dbtOrderNo;
    }

    public void setDbtOrderNo(String dbtOrderNo) {
        if (TextUtils.isEmpty(dbtOrderNo)) return;
        this.dbtOrderNo = dbtOrderNo;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        if (TextUtils.isEmpty(googleToken)) return;
        this.googleToken = googleToken;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        if (TextUtils.isEmpty(version)) return;
        this.version = version;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        if (TextUtils.isEmpty(platOrderNo)) return;
        this.platOrderNo = platOrderNo;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Defaults to 1, and with no check here 0 or negative counts are stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        // Quantity is printed inside quotes even though it is an int.
        return "DBTGoogleBean{" +
                "proId='" + proId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", type=" + type +
                ", dbtOrderNo='" + dbtOrderNo + '\'' +
                ", googleToken='" + googleToken + '\'' +
                ", stateMachine=" + stateMachine +
                ", version='" + version + '\'' +
                ", platOrderNo='" + platOrderNo + '\'' +
                ", quantity='" + quantity + '\'' +
                '}';
    }
}
