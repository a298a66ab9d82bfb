/*
 * Runs one show call on the partner adapter and records its timing on a Metrics object the caller
 * supplies. A normal return from adapter.show goes to the controller's handleShowResult, along
 * with the ad's format and placement. A thrown exception is caught and recorded on the metrics as
 * PARTNER_ERROR with its message, then reported as an AdShownEvent with a HeliumAdError for the
 * given adType and placement. Unlike the load path, it does not switch dispatcher, so the partner
 * call runs in the caller's coroutine context.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.AdShownEvent

import kotlin.system.measureTimeMillis

internal class RouteShowTask(
    private val metrics: Metrics,
    private val adapter: PartnerAdapter,
    private val context: Context,
    private val ad: PartnerAd,
    private val pcn: PartnerController_New,
    private val adType: Int,
    private val heliumPlacement: String?
) {
    /**
     * Make a timed show request on the partner SDK and return its duration in milliseconds
     */
    suspend operator fun invoke(): Long {
        metrics.start = System.currentTimeMillis()

        // Start is set just before the measured block, so end minus start and the measured
        // duration cover nearly the same span. The duration is also returned to the caller.
        val timeMillis = measureTimeMillis {
            try {
                val result = adapter.show(context, ad)
                metrics.end = System.currentTimeMillis()
                pcn.handleShowResult(
                    result,
                    ad.request.format,
                    ad.request.heliumPlacement,
                    metrics
                )
            } catch (e: Exception) {
                // End is set on the failure branch too, so a failed show still records how long it
                // ran before throwing.
                metrics.end = System.currentTimeMillis()

                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = e.message

                pcn.postToEventBus(
                    AdShownEvent(
                        AdIdentifier(adType, heliumPlacement),
                        HeliumAdError(
                            e.message.toString(),
                            7
                        )
                    )
                )
            }
        }

        metrics.duration = timeMillis
        return timeMillis
    }
}
