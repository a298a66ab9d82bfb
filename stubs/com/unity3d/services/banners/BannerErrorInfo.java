/* Stand-in for the Unity Ads banner error (com.unity3d.services.banners.BannerErrorInfo). */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
