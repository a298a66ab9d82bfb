/*
 * Bounds the parallel bidder-information collection by prebidFetchTimeoutMs.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Only collect bidInformation until timeoutMills occurred.
 */
internal suspend fun PartnerController_New.fetchBidderInformationWithTimeout(
    metrics: MutableSet<Metrics>,
    applicationContext: Context,
    preBidRequest: PreBidRequest
): List<Long>? {
    // On timeout, unfinished child fetches are cancelled and null is returned instead of an
    // exception; otherwise this returns the per-partner durations.
    return withTimeoutOrNull(prebidFetchTimeoutMs) {
        collectBidderInformation(metrics, applicationContext, preBidRequest)
    }
}
