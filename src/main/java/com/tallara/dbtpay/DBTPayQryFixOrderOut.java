package com.tallara.dbtpay;

/**
 * The same reply as com.weltaria.pay.DBTPayQryFixOrderOut.
 */
public class DBTPayQryFixOrderOut extends com.weltaria.pay.DBTPayQryFixOrderOut {
}
