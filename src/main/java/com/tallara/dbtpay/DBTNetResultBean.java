package com.tallara.dbtpay;

/**
 * Base of the pay server's replies.
 */
public class DBTNetResultBean extends com.weltaria.pay.DBTNetResultBean {
}
