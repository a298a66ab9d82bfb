package com.weltaria.ad.googlepay;

/**
 * Answer of a subscription status query: the parsed reply, or an error code and message.
 */
public interface DBTNetCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String errorMsg);
}
