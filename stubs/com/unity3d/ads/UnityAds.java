/*
 * Stand-in for the Unity Ads API (com.unity3d.ads.UnityAds), not Unity's code: it initialises at
 * once; a load answers a moment later on the main thread; a shown placement is the full-screen video
 * placeholder, which reports start, click and completion (COMPLETED when the video played to its
 * end, SKIPPED when closed before) as the user causes them.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.ads.StandInAds;

public class UnityAds {
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    /** The stand-in never fails to initialise, so it names no error. */
    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED, SKIPPED
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsInitializationListener listener) {
        // gameId is ignored, and the listener hears of completion before initialize returns; Unity
        // Ads initialises asynchronously and can report a failure.
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandInAds.later(() -> {
            if (StandInAds.fills("unity")) {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
            return;
        }
        StandInAds.showFullScreen(activity, "Unity Ads video", true, new StandInAds.Events() {
            private boolean ended;

            @Override
            public void onShown() {
                listener.onUnityAdsShowStart(placementId);
            }

            @Override
            public void onClicked() {
                listener.onUnityAdsShowClick(placementId);
            }

            @Override
            public void onVideoEnded() {
                ended = true;
            }

            @Override
            public void onClosed() {
                listener.onUnityAdsShowComplete(placementId,
                        ended ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
            }
        });
    }
}
