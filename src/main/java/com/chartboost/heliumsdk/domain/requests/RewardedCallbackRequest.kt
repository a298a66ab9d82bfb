package com.chartboost.heliumsdk.domain.requests

import org.json.JSONObject

/**
 * Rewarded callback request; the JSON body is only sent for POST.
 */
class RewardedCallbackRequest(callback: HeliumRequest.HeliumRequestResponseCallback, url: String, method: String, private val postJson: JSONObject?) :
    HeliumRequest(callback, url, method) {
    /**
     * For any method other than POST, the body is never set here, so postJson is ignored.
     */
    override fun buildRequestBody() {
        if ("POST" == method) {
            // This replaces the body with the caller's JSON object instead of adding pairs to it.
            body = postJson
        }
    }
}
