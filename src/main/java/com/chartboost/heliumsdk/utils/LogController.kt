/*
 * Logs go to android.util.Log under one tag, at debug, warning or error level. Metrics are turned
 * into JSON at once and posted through this object's own NetworkController, always with
 * ignoreAnswer as the callback, so callers get no result back. postMetricsDataForFailedEvent
 * builds a single Metrics for a failure and sends it the same way.
 */
package com.chartboost.heliumsdk.utils

import android.util.Log
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's log, and the metrics it posts: each set of metrics goes, grouped by step, to that
 * step's event endpoint as {"metrics": [...]}.
 */
object LogController {
    private const val TAG = "[Helium]"
    /**
     * One controller serves every post; each post still runs in its own coroutine.
     */
    private val networkController = NetworkController()
    /** For a request whose answer nobody needs: a failure is only logged. */
    internal val ignoreAnswer = object : HeliumRequest.HeliumRequestResponseCallback {
        // A success needs nothing done.
        override fun onSuccess(request: HeliumRequest, response: JSONObject, responseHeaders: Map<String, List<String>>) {}

        override fun onFailure(request: HeliumRequest, error: HeliumAdError, responseHeaders: Map<String, List<String>>) {
            w("Metrics not posted to ${request.url}: ${error.message}")
        }
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun e(message: String?) {
        // toString turns a null message into the text "null" instead of failing.
        Log.e(TAG, message.toString())
    }

    fun postMetricsData(metricsSet: Set<Metrics>) {
        // While Endpoints.baseUrl is empty, metrics are dropped rather than sent to a bare path.
        if (Endpoints.baseUrl.isEmpty()) {
            return
        }
        // Example: two LOAD metrics and one SHOW give two POSTs, one of them carrying an array of
        // two; an empty set sends nothing. The arrays are built here, so later changes to a
        // Metrics object do not reach them.
        metricsSet.toList().groupBy { it.endpoint }.forEach { (event, metrics) ->
            val array = JSONArray()
            metrics.forEach { array.put(it.toJson()) }
            networkController.postRequest(object : HeliumRequest(ignoreAnswer, event.endpoint, "POST") {
                override fun buildRequestBody() {
                    // The body is filled on the IO thread from the array captured above.
                    body.appendNonNullBodyPair("metrics", array)
                }
            })
        }
    }

    /** Posts the metrics of a step that failed before it could keep its own; [event] and [endPoint] name the same thing. */
    fun postMetricsDataForFailedEvent(
        partnerId: String?,
        event: Endpoints.URL.Sdk.Event? = null,
        endPoint: Endpoints.URL.Sdk.Event? = null,
        auctionId: String?,
        heliumErrorCode: HeliumErrorCode,
        errorMessage: String? = null,
        exceptionMessage: String? = null
    ) {
        // event wins over endPoint; when both are null, the call returns without posting.
        val metrics = Metrics(partnerId, event ?: endPoint ?: return)
        metrics.auctionId = auctionId
        metrics.heliumErrorCode = heliumErrorCode
        // errorMessage wins over exceptionMessage. Start, end and duration stay null and success
        // stays false, so the JSON holds is_success false plus whichever of partner, error code,
        // message and auction id are set.
        metrics.errorMessage = errorMessage ?: exceptionMessage
        postMetricsData(setOf(metrics))
    }
}
