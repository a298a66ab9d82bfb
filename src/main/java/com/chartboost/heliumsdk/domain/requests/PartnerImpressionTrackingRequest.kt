/*
 * Sends a partner-impression POST whose body carries just the auction ID.
 */
package com.chartboost.heliumsdk.domain.requests

/**
 * POST request for tracking partner impressions.
 */
class PartnerImpressionTrackingRequest(
    private val auctionID: String,
    callback: HeliumRequest.HeliumRequestResponseCallback
) : HeliumRequest(callback, Endpoints.URL.Sdk.Event.PARTNER_IMPRESSION.endpoint, "POST") {

    override fun buildRequestBody() {
        // The auction ID is typed non-null, so a value is always passed.
        body.appendNonNullBodyPair("auction_id", auctionID)
    }
}
