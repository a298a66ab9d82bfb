/*
 * Stand-in for the Fyber (Inneractive) SDK's VideoContentListener.
 */
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalSeconds, int position);

    void onCompleted();

    void onPlayerError();
}
