/*
 * Loads an ad for one partner request. It looks up the partner's adapter in the controller's
 * adapter map; if none is registered, it posts a failed load event, logs failed load metrics and
 * stops. Otherwise it builds a Metrics record, adds it to the controller's shared
 * loadMetricsDataSets under the placement, and fills in the auction and request details. It then
 * runs RouteLoadMainTask, which calls the partner on the main thread and writes start, end and the
 * error fields onto that same Metrics object. The time of the whole call is stored as its
 * duration.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.utils.LogController

import kotlin.system.measureTimeMillis

/**
 * This class loads an ad on the partner SDK with the provided load request and metrics.
 *
 * @param pcn PartnerController.
 * @param request PartnerAdLoadRequest.
 * @param auctionId String?
 * @param lineItemId String?
 * @param isMediation Boolean
 * @param context Context.
 */
internal class RouteLoadTask(
    private val pcn: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String?,
    private val lineItemId: String?,
    private val isMediation: Boolean,
    private val context: Context
) {
    /**
     * Create and record the load metrics, then execute the RouteLoadMainTask and record its duration.
     */
    suspend operator fun invoke() {
        val adapter = pcn.adapters[request.partnerId]
        // A missing adapter returns early, so no Metrics record is created or added to
        // loadMetricsDataSets for this attempt. The failure is reported both on the event bus and
        // through the metrics log.
        if (adapter == null) {
            pcn.postToEventBus(
                PartnerLoadedAdEvent(
                    AdIdentifier(
                        pcn.adFormatToAdType(request.format),
                        request.heliumPlacement
                    ),
                    null,
                    request.partnerId,
                    HeliumAdError(
                        "Adapter not found",
                        7
                    )
                )
            )

            LogController.postMetricsDataForFailedEvent(
                partnerId = request.partnerId,
                event = Endpoints.URL.Sdk.Event.LOAD,
                auctionId = auctionId,
                heliumErrorCode = HeliumErrorCode.INTERNAL,
                errorMessage = "Adapter not found"
            )

            return
        }

        val metrics = Metrics(partnerId = adapter.partnerId, endpoint = Endpoints.URL.Sdk.Event.LOAD)

        // Add the metrics for the current placement
        if (pcn.loadMetricsDataSets[request.heliumPlacement] != null) {
            // The record is registered for the placement before its fields are filled in below. A
            // placement with no set yet gets a new one holding only this record.
            pcn.loadMetricsDataSets[request.heliumPlacement]?.add(metrics)
        } else {
            pcn.loadMetricsDataSets[request.heliumPlacement] = mutableSetOf(metrics)
        }

        metrics.auctionId = auctionId
        metrics.lineItemId = lineItemId
        metrics.networkType = Metrics.NetworkType.getType(isMediation)
        metrics.partnerPlacement = request.partnerPlacement

        val timeMillis = measureTimeMillis {
            RouteLoadMainTask(
                metrics = metrics,
                adapter = adapter,
                context = context,
                request = request,
                pcn = pcn
            ).invoke()
        }

        // Duration spans the whole RouteLoadMainTask, including the switch to the main dispatcher,
        // while start and end bracket only adapter.load. For example, a 200 ms load behind a 15 ms
        // dispatch gives about 215 here against end minus start of 200. If the block throws,
        // including on cancellation, this line is not reached and duration stays unset.
        metrics.duration = timeMillis
    }
}
