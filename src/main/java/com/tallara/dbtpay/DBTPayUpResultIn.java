package com.tallara.dbtpay;

/**
 * The same request as com.weltaria.pay.DBTPayUpResultIn.
 */
public class DBTPayUpResultIn extends com.weltaria.pay.DBTPayUpResultIn {
}
