package com.chartboost.heliumsdk.domain

import org.json.JSONObject

/**
 * One bid of an auction: the partner that won it, for which ad, at what price. Each bid is its
 * own object (equal only to itself), so a bid from a newer auction is a different key.
 */
class Bid(
    val partnerName: String,
    val adIdentifier: AdIdentifier,
    val partnerPlacementName: String?,
    val price: Double,
    val auctionId: String,
    val lineItemId: String?,
    val isMediation: Boolean,
    val ilrd: JSONObject?
)
