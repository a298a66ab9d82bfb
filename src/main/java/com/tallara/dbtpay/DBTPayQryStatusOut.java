package com.tallara.dbtpay;

/**
 * The same reply as com.weltaria.pay.DBTPayQryStatusOut.
 */
public class DBTPayQryStatusOut extends com.weltaria.pay.DBTPayQryStatusOut {
}
