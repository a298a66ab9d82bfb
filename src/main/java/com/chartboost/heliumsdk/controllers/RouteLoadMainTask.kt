package com.chartboost.heliumsdk.controllers

import android.content.Context

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class determines what to do with an ad load task depending on the result of the load on the
 * partner SDK. The partner SDK is accessed in the main thread.
 *
 * @param metrics Metrics.
 * @param adapter PartnerAdapter.
 * @param context Context.
 * @param request PartnerAdLoadRequest.
 * @param pcn PartnerController.
 */
internal class RouteLoadMainTask(
    private val metrics: Metrics,
    private val adapter: PartnerAdapter,
    private val context: Context,
    private val request: PartnerAdLoadRequest,
    private val pcn: PartnerController_New
) {
    /**
     * In the main thread, make timed load request on partner SDK
     */
    suspend operator fun invoke() {
        // The partner SDK is driven on the main thread, so the load, the listener it receives and
        // the result handling all run there.
        withContext(Dispatchers.Main) {
            // Start is stamped inside the main context, so time spent waiting to switch threads is
            // not counted in start-to-end.
            metrics.start = System.currentTimeMillis()

            try {
                val result: Result<PartnerAd> =
                    adapter.load(context, request, pcn.createPartnerAdListener())

                metrics.end = System.currentTimeMillis()

                pcn.handleLoadResult(
                    result,
                    adapter,
                    request.format,
                    request.heliumPlacement,
                    metrics
                )
            } catch (e: Exception) {
                // End is stamped on the failure path as well, so the metrics always carry both
                // timestamps.
                metrics.end = System.currentTimeMillis()

                metrics.success = false
                // A thrown exception is recorded as a partner error; a failed Result is left to
                // handleLoadResult instead.
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = e.message

                // Listeners still get a load event with no ad, so a throwing adapter never leaves
                // the load without an outcome.
                pcn.postToEventBus(
                    PartnerLoadedAdEvent(
                        AdIdentifier(
                            pcn.adFormatToAdType(request.format),
                            request.heliumPlacement
                        ),
                        null,
                        adapter.partnerId,
                        HeliumAdError(
                            e.message.toString(),
                            7
                        )
                    )
                )
            }
        }
    }
}
