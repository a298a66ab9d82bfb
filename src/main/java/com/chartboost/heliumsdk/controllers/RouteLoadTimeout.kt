package com.chartboost.heliumsdk.controllers

import android.content.Context

import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest

import kotlinx.coroutines.withTimeoutOrNull

/**
 * This class executes an ad load request within a particular timeout.
 */
internal class RouteLoadTimeout(
    private val pcn: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String?,
    private val lineItemId: String?,
    private val isMediation: Boolean,
    private val context: Context
) {
    /**
     * Performs a timed operation to load an ad on the partner SDK
     */
    suspend operator fun invoke() {
        // The timeout is chosen per ad format.
        val timeoutMs = pcn.getLoadTimeoutMs(request.format)

        // When the timeout elapses the load is cancelled and null is returned, which is discarded
        // here, so no event is posted from this class for a timeout.
        withTimeoutOrNull(timeoutMs) {
            RouteLoadTask(
                pcn,
                request,
                auctionId,
                lineItemId,
                isMediation,
                context
            ).invoke()
        }
    }
}
