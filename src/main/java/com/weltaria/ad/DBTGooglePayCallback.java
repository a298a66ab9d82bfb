/*
 * Callback for a payment flow: a server result with key-value data and a fail runnable, failure
 * reporting, and event tracking.
 */
package com.weltaria.ad;

import java.util.Map;

public interface DBTGooglePayCallback {

    void doServerResult(boolean bResult, Map<String,String> mapKv, Runnable fail_callback);

    //购买失败
    void onFail(String gameOrderId, int iRet, String err_code, String err_msg);

    //购买埋点
    void doEvent(Map<String, String> mapKv);

}
