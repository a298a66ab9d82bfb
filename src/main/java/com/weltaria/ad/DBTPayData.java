/*
 * Plain mutable holder for one payment's product, order, channel, amount and result fields, with a
 * toString that prints every field.
 */
package com.weltaria.ad;

public class DBTPayData {
    public String prodId;
    public String prodName;
    public String body;
    public String cpOrderNo;
    public String payChnl;
    public String payChnl2;
    public String currency;
    /**
     * Boxed types, so amount, prodType and count may be null, and toString then prints null for
     * them.
     */
    public Float amount;
    public Integer prodType;
    public Integer count;
    public String cpReceipt;
    public String cpResStatus;
    public String cpResMsg;
    public String orderNo;


    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null', while numeric
     * fields print bare.
     */
    @Override
    public String toString() {
        return "DBTPayData{" +
                "prodId='" + prodId + '\'' +
                ", prodName='" + prodName + '\'' +
                ", body='" + body + '\'' +
                ", cpOrderNo='" + cpOrderNo + '\'' +
                ", payChnl='" + payChnl + '\'' +
                ", payChnl2='" + payChnl2 + '\'' +
                ", currency='" + currency + '\'' +
                ", amount=" + amount +
                ", prodType=" + prodType +
                ", count=" + count +
                ", cpReceipt='" + cpReceipt + '\'' +
                ", cpResStatus='" + cpResStatus + '\'' +
                ", cpResMsg='" + cpResMsg + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
