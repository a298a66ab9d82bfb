/*
 * Fetches bidder information from every registered adapter concurrently, one child coroutine each,
 * and returns their elapsed milliseconds in key order once all finish.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun PartnerController_New.collectBidderInformation(
    metrics: MutableSet<Metrics>,
    applicationContext: Context,
    preBidRequest: PreBidRequest
) = coroutineScope{
    adapters.keys.map{partnerId ->
        val metric = Metrics(
            partnerId,
            Endpoints.URL.Sdk.Event.PREBID
        )
        // The metric is added before its coroutine starts, so every partner appears in the
        // caller's set even if its fetch is cut short.
        metrics.add(metric)

        async {
            fetchPartnerBidderInformation(
                partnerId,
                metric,
                applicationContext,
                preBidRequest
            )
        }
    }.awaitAll()
}
