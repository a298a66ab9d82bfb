/*
 * Runs one bid auction for an ad load. It builds a bid request from keywords, size, impression
 * depth, partner adapters, init statuses, bid tokens and privacy state, then sends it through the
 * network controller. The reply arrives later through a callback, not as a return value. Both
 * success and failure post a RankedListReadyEvent on the default EventBus, so callers must
 * subscribe to get the outcome.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.Bids
import com.chartboost.heliumsdk.domain.Keywords
import com.chartboost.heliumsdk.domain.requests.BidRequest
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.events.RankedListReadyEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AuctionController(private val partnerController: PartnerController, private val partnerController_New: PartnerController_New,
                        private val privacyController: PrivacyController, private val networkController: NetworkController) {

    fun performAuction(
        keywords: Keywords,
        adIdentifier: AdIdentifier,
        loadId: String,
        size: HeliumBannerAd.HeliumBannerSize?,
        impressionDepth: Int,
        requestHeaders: Map<String,String>
    ) {
        // The callback captures adIdentifier, loadId and size, so each event is tied to the load
        // that started it.
        val cb = object: HeliumRequest.HeliumRequestResponseCallback {
            override fun onSuccess(
                request: HeliumRequest,
                response: JSONObject,
                responseHeaders: Map<String, List<String>>
            ) {
                // AppConfig.shouldSortBids is read when the response arrives, not when the auction
                // starts. The event carries any error that Bids reports while parsing the
                // response.
                val rankedList = Bids(partnerController, adIdentifier, loadId, size, response, AppConfig.shouldSortBids)
                EventBus.getDefault().post(RankedListReadyEvent(adIdentifier, rankedList, rankedList.error, responseHeaders))
            }

            override fun onFailure(
                request: HeliumRequest,
                error: HeliumAdError,
                responseHeaders: Map<String, List<String>>
            ) {
                // An empty bid list is posted together with the request error
                val rankedList = Bids(partnerController, adIdentifier, loadId, size, JSONObject(), AppConfig.shouldSortBids)
                EventBus.getDefault().post(RankedListReadyEvent(adIdentifier, rankedList, error, responseHeaders))
            }
        }

        val request = BidRequest(
            keywords, adIdentifier, loadId, size,
            impressionDepth, cb, partnerController.partners.values.toList(),
            partnerController_New.adapters,
            partnerController_New.initStatuses,
            partnerController_New.bidTokens,
            privacyController
        )
        // Caller headers are added only after the request is built.
        request.extraHeaders.putAll(requestHeaders)

        // Returns at once. The result comes back only through cb.
        networkController.postRequest(request)
    }

}
