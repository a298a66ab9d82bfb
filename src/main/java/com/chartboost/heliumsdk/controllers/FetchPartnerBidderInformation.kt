/*
 * Fetches one partner's bidder tokens through its adapter, stores them in bidTokens under the
 * partner id, and records timing and outcome on that partner's metric.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest

internal suspend fun PartnerController_New.fetchPartnerBidderInformation(
    partnerId: String,
    metric: Metrics,
    applicationContext: Context,
    preBidRequest: PreBidRequest
) : Long {
    val startTime = System.currentTimeMillis()
    val adapter = adapters[partnerId]
    var bidderTokenMap : Map<String, String>
    if (adapter != null) {
        metric.start = System.currentTimeMillis()
        try {
            bidderTokenMap = adapter.fetchBidderInformation(applicationContext, preBidRequest)
            metric.end = System.currentTimeMillis()
            metric.success = true
        } catch (e: Exception) {
            metric.end = System.currentTimeMillis()
            metric.success = false
            metric.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
            metric.errorMessage = e.message
            // A failed fetch still stores an empty map, so the partner has an entry with no
            // tokens.
            bidderTokenMap = mapOf()
        }
        bidTokens[partnerId] = bidderTokenMap
    }
    // Duration runs from entry, so it is recorded even when the id has no adapter, in which case
    // nothing is stored.
    return (System.currentTimeMillis() - startTime).also { metric.duration = it }
}
