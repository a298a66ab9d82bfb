package com.tallara.dbtpay;

/**
 * The same reply as com.weltaria.pay.DBTPayNewOrderOut.
 */
public class DBTPayNewOrderOut extends com.weltaria.pay.DBTPayNewOrderOut {
}
