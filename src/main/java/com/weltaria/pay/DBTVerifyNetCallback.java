/*
 * Callback for server order verification, distinguishing order failure, order success and
 * verification failure.
 */
package com.weltaria.pay;

public interface DBTVerifyNetCallback<T> {
    void onOrderFailed(String status, String message);
    void onOrderSuccess(T out);

    void onVerifyFailed();
}
