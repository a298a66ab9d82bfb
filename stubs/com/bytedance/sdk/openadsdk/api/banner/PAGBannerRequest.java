/*
 * Stand-in for the Pangle SDK's banner request (com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest):
 * the stand-in banner fills the layout its caller gives it, so the size is not kept.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {

    public PAGBannerRequest(PAGBannerSize size) {
    }
}
