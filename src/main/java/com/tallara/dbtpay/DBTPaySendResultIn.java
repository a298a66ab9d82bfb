package com.tallara.dbtpay;

/**
 * The same request as com.weltaria.pay.DBTPaySendResultIn.
 */
public class DBTPaySendResultIn extends com.weltaria.pay.DBTPaySendResultIn {
}
