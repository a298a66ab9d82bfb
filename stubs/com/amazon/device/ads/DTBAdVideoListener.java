/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdVideoListener: an interstitial listener that is also
 * told when the video plays to its end.
 */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdVideoListener extends DTBAdInterstitialListener {
    void onVideoCompleted(View view);
}
