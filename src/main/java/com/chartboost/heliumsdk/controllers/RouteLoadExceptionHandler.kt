/*
 * A coroutine exception handler for a partner ad load that, on an uncaught failure, drops the
 * placement's entry from the controller's partnerAds and posts a failed load event tied to the
 * auction and partner.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RouteLoadExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val pcn: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The removal is keyed by Helium placement, so a later load for the same placement starts
        // without the stale entry.
        pcn.partnerAds.remove(request.heliumPlacement)

        LogController.postMetricsDataForFailedEvent(
            partnerId = request.partnerId,
            endPoint = Endpoints.URL.Sdk.Event.LOAD,
            auctionId = auctionId,
            heliumErrorCode = HeliumErrorCode.PARTNER_ERROR,
            exceptionMessage = exception.message
        )
    }
}
