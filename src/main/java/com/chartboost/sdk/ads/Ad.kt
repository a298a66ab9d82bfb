/*
 * Each ad is cached, optionally from a bid response, and isCached reports whether it is ready.
 */
package com.chartboost.sdk.ads

/**
 * An ad of the SDK at one location: cached first, then shown.
 */
interface Ad {
    val location: String

    fun cache()

    fun cache(bidResponse: String?)

    fun clearCache()

    fun isCached(): Boolean

    fun show()
}
