/*
 * Parses an auction response into Bid objects, one per entry in each seat's bid array, each tagged
 * with the auction id and the request's ad identifier. Parsing is all or nothing: a missing
 * required field ends in an empty list with an invalid-payload error. A readable response with no
 * bids gives a no-bid error. Sorting, when asked for, orders the bids by price.
 */
package com.chartboost.heliumsdk.domain

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.controllers.PartnerController
import org.json.JSONException
import org.json.JSONObject

/**
 * The ranked list of bids of one auction, read from the auction response
 * {"id", "seatbid": [{"seat": partner, "bid": [{"price", "ext": {"partner_placement", "line_item_id", "is_mediation", "ilrd"}}]}]},
 * highest price first when sorted. A response that can't be read, or holds no bid, leaves the
 * list empty and says why in [error].
 */
class Bids(
    partnerController: PartnerController,
    adIdentifier: AdIdentifier,
    loadId: String,
    size: HeliumBannerAd.HeliumBannerSize?,
    response: JSONObject,
    sort: Boolean
) {
    val bids: List<Bid>
    var error: HeliumAdError? = null

    init {
        val list = mutableListOf<Bid>()
        try {
            // A response without an id falls back to the caller's loadId as the auction id.
            val auctionId = response.optString("id", loadId)
            val seats = response.optJSONArray("seatbid")
            for (i in 0 until (seats?.length() ?: 0)) {
                val seat = seats!!.getJSONObject(i)
                // seat, bid and price are required, and a missing one makes getJSONArray,
                // getString or getDouble throw, which the catch below turns into an empty list.
                // ext and its fields are optional, and an absent string becomes null.
                val seatBids = seat.getJSONArray("bid")
                for (j in 0 until seatBids.length()) {
                    val bid = seatBids.getJSONObject(j)
                    val ext = bid.optJSONObject("ext") ?: JSONObject()
                    list.add(
                        Bid(
                            seat.getString("seat"), adIdentifier,
                            ext.optString("partner_placement").ifEmpty { null },
                            bid.getDouble("price"), auctionId,
                            ext.optString("line_item_id").ifEmpty { null },
                            ext.optBoolean("is_mediation"), ext.optJSONObject("ilrd")
                        )
                    )
                }
            }
            if (list.isEmpty()) {
                error = HeliumAdError(HeliumErrorCode.NO_BID_RETURNED.message, 7)
            }
        } catch (e: JSONException) {
            list.clear()
            error = HeliumAdError(HeliumErrorCode.INVALID_BID_PAYLOAD.message + " " + e.message, 7)
        }
        // sortedByDescending is stable, so equal prices keep their response order; for example,
        // prices 1.2, 3.0, 1.2 become 3.0, 1.2, 1.2.
        bids = if (sort) list.sortedByDescending { it.price } else list
    }
}
