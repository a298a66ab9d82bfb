/*
 * Channel login outcome: the user on success, a result and a message on failure.
 */
package com.weltaria.common.login;

/**
 * Result of a channel login.
 */
public interface LoginDelegate {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String result, String errMsg);
}
