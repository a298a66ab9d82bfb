/*
 * Runs the timed bidder-information fetch on the IO dispatcher, then notifies the listener and
 * posts the collected metrics, in that order.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PartnerController_New.fetchBidderInformationAndReport(
    listener: PartnerController_New.BidderInformationFetchCompleteListener,
    applicationContext: Context,
    preBidRequest: PreBidRequest
) {
    val metrics: MutableSet<Metrics> = mutableSetOf()
    // Fetch bid token from each adapter.
    withContext(Dispatchers.IO){
        // The returned durations are ignored, and a timeout yields null rather than throwing, so
        // the listener call and the metrics post still run.
        fetchBidderInformationWithTimeout(metrics, applicationContext, preBidRequest)
    }
    // Notify listener that PartnerController has finished stashing bidder information.
    listener.onBidderInformationFetched()
    // Submit metrics.
    LogController.postMetricsData(metrics)
}
