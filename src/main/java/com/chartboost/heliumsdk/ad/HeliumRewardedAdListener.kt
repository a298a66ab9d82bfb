/*
 * Callbacks that a rewarded ad and its partner ad listener send to the publisher; a null error
 * means success, and each call names the placement it is about.
 */
package com.chartboost.heliumsdk.ad

/**
 * What a Helium rewarded ad reports to the publisher. A null error means success.
 */
interface HeliumRewardedAdListener {
    fun didCache(placementName: String, error: HeliumAdError?)

    fun didShow(placementName: String, error: HeliumAdError?)

    fun didClose(placementName: String, error: HeliumAdError?)

    fun didClick(placementName: String, error: HeliumAdError?)

    fun didReceiveReward(placementName: String, rewardLabel: String)

    /**
     * bidInfo holds price, partner_id and auction_id, all as strings.
     */
    fun didReceiveWinningBid(placementName: String, bidInfo: HashMap<String, String>)

    fun didRecordImpression(placementName: String)
}
