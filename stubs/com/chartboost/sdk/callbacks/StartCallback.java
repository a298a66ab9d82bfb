/* Stand-in for the Chartboost SDK's start callback: a null error means the session started. */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError startError);
}
