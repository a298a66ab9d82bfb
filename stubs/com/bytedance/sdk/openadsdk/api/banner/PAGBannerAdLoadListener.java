/* Stand-in for the Pangle SDK's banner load callbacks (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener). */
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGBannerAd ad);
}
