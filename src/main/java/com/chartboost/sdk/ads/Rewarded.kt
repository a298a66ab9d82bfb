package com.chartboost.sdk.ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.os.HandlerCompat
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Mediation
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.chartboost.sdk.impl.AdController
import com.chartboost.sdk.impl.AdControllerFactory
import com.chartboost.sdk.internal.Model.CBError

/**
 * Rewarded ads.
 *
 * @param location the location of the ad ("Game Over")
 * @param callback the callback to track events for this ad
 */
class Rewarded constructor(
    override val location: String,
    private val callback: RewardedCallback,
    private val mediation: Mediation? = null
): Ad {
    /**
     * Created on first use rather than at construction, so building a Rewarded before the SDK has
     * started never creates a controller.
     */
    private val api: AdController by lazy { AdControllerFactory.createRewarded(mediation) }

    private val mainThreadHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

    private fun postSessionNotStartedInMainThread(isCache: Boolean) {
        try {
            val rewarded = this
            // Callbacks for a session that has not started are always delivered on the main
            // thread, even when cache or show is called from another thread.
            mainThreadHandler.post {
                if (isCache) {
                    callback.onAdLoaded(CacheEvent(null, rewarded), CacheError(CacheError.Code.SESSION_NOT_STARTED))
                } else {
                    callback.onAdShown(ShowEvent(null, rewarded), ShowError(ShowError.Code.SESSION_NOT_STARTED))
                }
            }
        } catch (e: Exception) {
            // A failed post is only logged, so the caller gets no callback in that case.
            Log.e("Chartboost", "Interstitial ad cannot post session not started callback $e")
        }
    }

    /**
     * Grab an ad to display on-screen in the future.
     */
    override fun cache() {
        // When the SDK has not started, the caller gets a SESSION_NOT_STARTED load callback and
        // the controller is never used.
        if (!Chartboost.isSdkStarted()) {
            postSessionNotStartedInMainThread(true)
            return
        }
        api.cache(this, callback)

    }

    /**
     * Caches the ad for the given bid response; a missing or empty response is reported as invalid.
     */
    override fun cache(bidResponse: String?) {
        if (!Chartboost.isSdkStarted()) {
            postSessionNotStartedInMainThread(true)
            return
        }

        // Both null and "" count as missing, so an empty bid is never sent on to the controller.
        if (bidResponse.isNullOrEmpty()) {
            api.reportCacheError("", CBError.CBImpressionError.INVALID_RESPONSE)
        } else {
            api.cacheWithBidResponse(this, callback, bidResponse)
        }
    }


    /**
     * Remove this ad from the cache
     */
    override fun clearCache() {
        // Does nothing when the SDK has not started, and no callback is sent.
        if (Chartboost.isSdkStarted()) {
            api.clearCache(location)
        }
    }

    /**
     * @return true if this ad is cached
     */
    override fun isCached(): Boolean {
        // Reports false, rather than failing, when the SDK has not started.
        if (Chartboost.isSdkStarted()) {
            return api.isCached(location)
        }
        return false
    }

    /**
     * Show a cached ad on screen
     */
    override fun show() {
        if (!Chartboost.isSdkStarted()) {
            postSessionNotStartedInMainThread(false)
            return
        }
        api.show(this, callback)
    }
}
