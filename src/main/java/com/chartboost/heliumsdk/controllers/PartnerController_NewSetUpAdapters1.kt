package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import com.chartboost.heliumsdk.utils.LogController
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun PartnerController_New.setUpAdapters1(
    scope: CoroutineScope,
    skippedPartnerIds: Set<String>,
    initCompletionReported: Ref.BooleanRef,
    partnerConfigurationMap: Map<String, PartnerConfiguration>,
    context: Context
) {
            // Start a timer and at the end of it if init has not been reported yet report
            // init completion.
            val timeoutTask = object : TimerTask() {
                override fun run() {
                    // Checking the flag first keeps a late timeout from posting a second started
                    // event after setup already reported.
                    if (!initCompletionReported.element) {
                        postToEventBus(PartnerSDKStartedEvent(null, true))
                        cancel()
                        initCompletionReported.element = true
                    }
                }
            }
            // The flag is shared with the timeout task, so exactly one path reports init
            // completion. The timeout fires after partnerInitTimeoutSeconds, e.g. 10 seconds
            // becomes 10000 ms.
            Timer().schedule(timeoutTask, AppConfig.partnerInitTimeoutSeconds * 1000L)

            // Set up adapters.
            var metricsSet = mutableSetOf<Metrics>()

            // Skipped partners get a zero-length metric tagged PARTNER_SDK_INIT_SKIPPED, and their
            // adapters are removed so the concurrent setup below never starts them.
            skippedPartnerIds.forEach {
                val metrics = Metrics(it, Endpoints.URL.Sdk.Event.INITIALIZATION).also { metrics ->
                    metricsSet.add(metrics)
                    initStatuses[it] = PartnerController_New.InitializationStatus.SKIPPED
                    metrics.start = System.currentTimeMillis()
                    metrics.end = System.currentTimeMillis()
                    // Start and end are set back to back, so the duration is zero or a few
                    // milliseconds.
                    metrics.duration = metrics.end?.let { end -> end - (metrics.start ?: 0L) } ?: 0L
                    metrics.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED
                    metrics.errorMessage = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED.message
                }

                // Remove the adapter of a skipped partner
                adapters.remove(it)
            }

            // Post the collected initialization metrics after a delay.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                   // This runs on a timer thread while setup coroutines may still be adding to the
                   // set. Entries added after it fires are not posted by this call.
                   LogController.postMetricsData(metricsSet)
                    cancel()
                }
            }, AppConfig.initializationMetricsPostTimeout * 1000L)

            // Set up every remaining adapter concurrently and await all of them
            adapters.keys.map { adapterKey ->
                val metrics =
                    Metrics(adapterKey, Endpoints.URL.Sdk.Event.INITIALIZATION).also {
                        metricsSet.add(it)
                    }
                scope.async {
                    measureTimeMillis {
                        // If an adapter has no partner configuration, setUp is skipped and its
                        // metric keeps no start time. Its duration still records the near-zero
                        // block time.
                        adapters[adapterKey]?.let {
                            partnerConfigurationMap[it.partnerId]?.let { partnerConfig ->
                                metrics.start = System.currentTimeMillis()
                                setUp(context, it, partnerConfig, metrics)
                            }
                        }
                    }.also {
                        // The duration covers the whole setUp call measured from the coroutine's
                        // side, not end minus start.
                        metrics.duration = it
                    }
                }
            }.awaitAll()

            // If we didn't timeout, post an init complete call to the helium event bus.
            if (!initCompletionReported.element) {
                // The timer task may already have fired between the awaitAll and this check. The
                // flag test here is not atomic with the one in run().
                timeoutTask.cancel()
                postToEventBus(PartnerSDKStartedEvent(null, true))
                initCompletionReported.element = true
            }
}
