/*
 * Sends an impression-tracking POST whose body carries just the auction ID.
 */
package com.chartboost.heliumsdk.domain.requests

/**
 * POST request for tracking Helium impressions.
 */
class HeliumImpressionTrackingRequest(
    private val auctionID: String?,
    callback: HeliumRequest.HeliumRequestResponseCallback
) : HeliumRequest(callback, Endpoints.URL.Sdk.Event.HELIUM_IMPRESSION.endpoint, "POST") {

    override fun buildRequestBody() {
        // The auction ID may be null here, unlike in PartnerImpressionTrackingRequest.
        body.appendNonNullBodyPair("auction_id", auctionID)
    }
}
