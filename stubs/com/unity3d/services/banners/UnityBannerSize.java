/*
 * Stand-in for the Unity Ads banner size (com.unity3d.services.banners.UnityBannerSize): the
 * stand-in banner fills the layout its caller gives it, so the size is not kept.
 */
package com.unity3d.services.banners;

public class UnityBannerSize {

    public UnityBannerSize(int width, int height) {
    }
}
