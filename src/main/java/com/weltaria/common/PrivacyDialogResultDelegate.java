/*
 * Callback fired when the user accepts the privacy dialog.
 */
package com.weltaria.common;

public interface PrivacyDialogResultDelegate {
    void userAssent();
}
