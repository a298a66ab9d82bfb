/*
 * Posts the app id to the placements endpoint; the URL is read when the request is constructed, so
 * Endpoints.baseUrl must already be set.
 */
package com.chartboost.heliumsdk.domain.requests

import com.chartboost.heliumsdk.HeliumSdk

/**
 * POST request for the app's placement settings.
 */
class PlacementRequest(callback: HeliumRequest.HeliumRequestResponseCallback) :
    HeliumRequest(callback, Endpoints.URL.Sdk.PLACEMENTS.endpoint, "POST") {

    override fun buildRequestBody() {
        // A null app id leaves the body as an empty object.
        body.appendNonNullBodyPair("app_id", HeliumSdk.getAppId())
    }
}
