/*
 * Collects the timing and outcome of one step for one partner, and the code running the step sets
 * the public fields. toJson turns the object into one element of the metrics array that
 * LogController.postMetricsData sends, grouped by endpoint. NetworkType gives the string form of
 * the bidding or mediation flag.
 */
package com.chartboost.heliumsdk.domain

import com.chartboost.heliumsdk.domain.requests.Endpoints
import org.json.JSONObject

/**
 * The timing and outcome of one SDK step for one partner, reported to the event endpoint of that
 * step. It is filled in while the step runs, so it keeps identity equality.
 */
class Metrics(val partnerId: String?, val endpoint: Endpoints.URL.Sdk.Event) {
    var start: Long? = null
    var end: Long? = null
    var duration: Long? = null
    var success = false
    var heliumErrorCode: HeliumErrorCode? = null
    var errorMessage: String? = null
    var auctionId: String? = null
    var lineItemId: String? = null
    var networkType: NetworkType? = null
    var partnerPlacement: String? = null

    enum class NetworkType(val value: String) {
        BIDDING("bidding"),
        MEDIATION("mediation");

        companion object {
            /**
             * Turns the partner's mediation flag into a network type: true gives MEDIATION and
             * false gives BIDDING.
             */
            fun getType(isMediation: Boolean) = if (isMediation) MEDIATION else BIDDING
        }
    }

    /**
     * helium_error carries the enum constant's name and network_type carries its lowercase value.
     * A field that is still null is left out, because Android's JSONObject.put removes the key
     * when the value is null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("partner", partnerId)
        .put("start", start)
        .put("end", end)
        .put("duration", duration)
        .put("is_success", success)
        .put("helium_error", heliumErrorCode?.name)
        .put("helium_error_message", errorMessage)
        .put("auction_id", auctionId)
        .put("line_item_id", lineItemId)
        .put("network_type", networkType?.value)
        .put("partner_placement", partnerPlacement)
}
