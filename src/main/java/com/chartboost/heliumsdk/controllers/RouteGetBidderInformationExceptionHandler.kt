/*
 * A coroutine exception handler that reports an uncaught failure during bidder-information
 * fetching as a failed prebid event.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RouteGetBidderInformationExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The partner and auction ids are null because the handler holds neither, and every
        // failure is reported as a partner error carrying the exception's message.
        LogController.postMetricsDataForFailedEvent(
            partnerId = null,
            endPoint = Endpoints.URL.Sdk.Event.PREBID,
            auctionId = null,
            heliumErrorCode = HeliumErrorCode.PARTNER_ERROR,
            exceptionMessage = exception.message
        )
    }
}
