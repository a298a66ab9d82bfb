/*
 * Reports a cloud-save result code together with the key and its value.
 */
package com.weltaria.common.login;

/**
 * Result of a cloud-save upload or download: code 1 is success.
 */
public interface ISyncInfoCallback {
    void onSuccess(int code, String key, String value);
}
