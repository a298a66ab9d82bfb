package com.tallara.dbtpay;

/**
 * The same request as com.weltaria.pay.DBTUpPayResultIn.
 */
public class DBTUpPayResultIn extends com.weltaria.pay.DBTUpPayResultIn {
}
