package com.tallara.dbtpay;

/**
 * The same request as com.weltaria.pay.DBTPayQryStatusIn.
 */
public class DBTPayQryStatusIn extends com.weltaria.pay.DBTPayQryStatusIn {
}
