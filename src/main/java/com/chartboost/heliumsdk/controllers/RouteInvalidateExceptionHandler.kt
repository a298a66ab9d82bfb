/*
 * A coroutine exception handler for ad invalidation that holds the ad, so an uncaught failure can
 * be logged with its partner id and Helium placement.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RouteInvalidateExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val ad: PartnerAd
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * This only logs the error: no metric is posted and no stored ad is removed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.e(
            message = "Invalidation failed for ${ad.request.partnerId} and Helium placement " +
                    "${ad.request.heliumPlacement}. Error: ${exception.message}."
        )
    }
}
