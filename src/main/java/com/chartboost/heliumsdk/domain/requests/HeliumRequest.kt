/*
 * Holds a request's target, method, JSON body and extra headers. Subclasses fill the body in
 * buildRequestBody, which NetworkController.postRequest calls on its IO thread just before
 * sending. The outcome comes back through callback on that same thread.
 */
package com.chartboost.heliumsdk.domain.requests

import com.chartboost.heliumsdk.ad.HeliumAdError
import org.json.JSONObject

/**
 * A request to the Helium server: where it goes, how, and with which JSON body; NetworkController
 * sends it and answers its callback.
 */
abstract class HeliumRequest(
    val callback: HeliumRequestResponseCallback,
    val url: String,
    val method: String
) {
    /**
     * Starts as an empty object; if it is set to null, NetworkController sends no body.
     */
    @JvmField
    var body: JSONObject? = JSONObject()
    val extraHeaders: MutableMap<String, String> = HashMap()

    interface HeliumRequestResponseCallback {
        fun onSuccess(request: HeliumRequest, response: JSONObject, responseHeaders: Map<String, List<String>>)

        fun onFailure(request: HeliumRequest, error: HeliumAdError, responseHeaders: Map<String, List<String>>)
    }

    /** Fills [body] just before the request is sent. */
    abstract fun buildRequestBody()

    /** The advertising identifier; this app has no advertising-id provider, so none is sent. */
    protected fun getIfa(): String? = null

    /**
     * Skips the put when either the body or the value is null, so a missing value leaves the key
     * out instead of sending an explicit null.
     */
    fun JSONObject?.appendNonNullBodyPair(key: String, value: Any?) {
        if (this != null && value != null) {
            put(key, value)
        }
    }
}
