/*
 * Receives the consent code of a finished flow, together with the request code and message it was
 * started with.
 */
package com.weltaria.common.managers;

public interface NewGDPRDelegate {
    void onComplete(int code, int requestCode, String msg);
}
