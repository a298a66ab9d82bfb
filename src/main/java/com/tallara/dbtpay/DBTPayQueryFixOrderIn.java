package com.tallara.dbtpay;

/**
 * The same request as com.weltaria.pay.DBTPayQueryFixOrderIn.
 */
public class DBTPayQueryFixOrderIn extends com.weltaria.pay.DBTPayQueryFixOrderIn {
}
