/*
 * Generic result callback for pay server requests, with separate paths for success and failure.
 */
package com.tallara.dbtpay;

/**
 * Answer of a pay server call: the parsed reply, or an error code and message.
 */
public interface DBTNetCallback<T> {
    void onSuccess(T result);

    void onFailed(String errorCode, String errorMsg);
}
