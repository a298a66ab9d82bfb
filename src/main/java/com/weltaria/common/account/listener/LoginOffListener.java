/*
 * Two outcomes of the log-off dialog, confirm and dismiss, each delivered without data.
 */
package com.weltaria.common.account.listener;

/**
 * Outcome of the account log-off dialog.
 */
public interface LoginOffListener {
    void onConfirm();

    void onDisMiss();
}
