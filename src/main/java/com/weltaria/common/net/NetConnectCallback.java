/*
 * Receives the result of a connectivity check as a single boolean.
 */
package com.weltaria.common.net;

public interface NetConnectCallback {
    void onResult(boolean connected);
}
