/*
 * Routed provider contract for starting a third-party log-off with a listener and confirming its
 * success.
 */
package com.weltaria.route.account;

import com.lorlatra.annotation.router.IProvider;
import com.weltaria.common.account.listener.LoginOffListener;

public interface ThirdLoginOffProvider extends IProvider {
    void doLogOff(LoginOffListener listener);
    void doLogOffSuccess();
}
