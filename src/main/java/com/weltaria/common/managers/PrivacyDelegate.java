/*
 * Receives the consent answer: 1 for agreed or 0 for refused, with a short message.
 */
package com.weltaria.common.managers;

public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
