/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdCallback.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
