/*
 * Holds SDK timing and behavior settings with built-in defaults, which the server's config
 * response overwrites. Timeouts are in seconds, and callers convert them to milliseconds.
 */
package com.chartboost.heliumsdk.domain

import org.json.JSONObject

/**
 * The SDK settings the Helium server hands over at start; each keeps its value when the server
 * leaves it out.
 */
object AppConfig {
    var shouldSortBids = true
    @JvmStatic
    var useNewPartnerController = true
    var partnerInitTimeoutSeconds = 10
    var initializationMetricsPostTimeout = 5
    var prebidFetchTimeoutSeconds = 5
    var fullscreenLoadTimeoutSeconds = 30
    var bannerLoadTimeoutSeconds = 15

    /**
     * Each key's current value is its own fallback, so a missing key keeps what it had. For
     * example, {"partner_init_timeout_seconds": 20} changes only that timeout, from 10 to 20.
     */
    fun update(config: JSONObject) {
        shouldSortBids = config.optBoolean("should_sort_bids", shouldSortBids)
        useNewPartnerController = config.optBoolean("use_new_partner_controller", useNewPartnerController)
        partnerInitTimeoutSeconds = config.optInt("partner_init_timeout_seconds", partnerInitTimeoutSeconds)
        initializationMetricsPostTimeout = config.optInt("init_metrics_post_timeout_seconds", initializationMetricsPostTimeout)
        prebidFetchTimeoutSeconds = config.optInt("prebid_fetch_timeout_seconds", prebidFetchTimeoutSeconds)
        fullscreenLoadTimeoutSeconds = config.optInt("fullscreen_load_timeout_seconds", fullscreenLoadTimeoutSeconds)
        bannerLoadTimeoutSeconds = config.optInt("banner_load_timeout_seconds", bannerLoadTimeoutSeconds)
    }
}
