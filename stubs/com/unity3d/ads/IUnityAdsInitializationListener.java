/* Stand-in for the Unity Ads init callbacks (com.unity3d.ads.IUnityAdsInitializationListener). */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
