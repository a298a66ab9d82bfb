/*
 * Handles exceptions for a show coroutine. When an uncaught exception reaches it, it logs a failed
 * SHOW metrics event with PARTNER_ERROR, the ad request's partner id, the given auction id and the
 * exception message. It then removes the heliumPlacement entry from the controller's partnerAds.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * This is the exception logger in the case of failure in showing ad
 */
internal class RouteShowExceptionHandler(
    @Suppress("SameParameterValue") key: CoroutineExceptionHandler.Key,
    private val ad: PartnerAd,
    private val auctionId: String?,
    private val pcn: PartnerController_New,
    private val heliumPlacement: String?
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.postMetricsDataForFailedEvent(
            partnerId = ad.request.partnerId,
            event = Endpoints.URL.Sdk.Event.SHOW,
            auctionId = auctionId,
            heliumErrorCode = HeliumErrorCode.PARTNER_ERROR,
            errorMessage = exception.message
        )

        // Remove the current Ad from active ads
        pcn.partnerAds.remove(heliumPlacement)
    }
}
