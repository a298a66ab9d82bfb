/*
 * Reports the cloud login's result code with the user it returned, if any.
 */
package com.weltaria.common.login;

/**
 * Result of the cloud-account login: code 1 with the user is success, 0 (failed) and 3 (refused)
 * are failures.
 */
public interface ISyncInfoLoginCallback {
    void onSuccess(int code, UserInfo info);
}
