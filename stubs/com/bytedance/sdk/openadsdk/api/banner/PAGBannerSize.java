/* Stand-in for the Pangle SDK's banner size (com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize). */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize();

    private PAGBannerSize() {
    }
}
