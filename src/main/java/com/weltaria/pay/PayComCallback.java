/*
 * A single-method callback that the pay module uses for order numbers, failure messages and
 * restore lists.
 */
package com.weltaria.pay;

/**
 * Hands one result back from the pay module.
 */
public interface PayComCallback<T> {
    void result(T t);
}
