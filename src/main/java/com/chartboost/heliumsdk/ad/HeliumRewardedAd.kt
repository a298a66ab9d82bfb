/*
 * Drives one rewarded placement from load to show through the shared partner controller and
 * EventBus events. load() registers this object on the bus and its listener with the controller,
 * fetches bidder information and starts an auction. The resulting RankedListReadyEvent is matched
 * by ad identifier, and its bids are loaded in order on the main thread. show() asks the
 * controller to show the stored ad and hears the outcome as AdShownEvent. destroy() takes the
 * object off the bus and drops its listener.
 */
package com.chartboost.heliumsdk.ad

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.controllers.PartnerController_New
import com.chartboost.heliumsdk.domain.AdFormat
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Keywords
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.events.AdShownEvent
import com.chartboost.heliumsdk.events.RankedListReadyEvent
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A rewarded ad of one Helium placement. load() fetches the partners' bidder information, runs an
 * auction and loads the bids in rank order until a partner fills one: the listener hears
 * didReceiveWinningBid (with its "price") and didCache, or didCache with the error. show() shows
 * the loaded ad: didShow, then what the user does (impression, click, reward, close).
 */
class HeliumRewardedAd(private val placementName: String, private val listener: HeliumRewardedAdListener) {
    /**
     * Events for other placements or formats compare unequal to this value and are ignored.
     */
    private val adIdentifier = AdIdentifier(AdFormat.REWARDED.adType, placementName)
    private val scope = CoroutineScope(Dispatchers.Main)
    private val partnerController: PartnerController_New
        get() = HeliumSdk.partnerControllerNew

    fun load() {
        val context = HeliumSdk.getContext()
        if (context == null || !HeliumSdk.isStarted()) {
            // Launched on the main scope rather than called directly, so the listener hears
            // didCache only after load() has returned.
            scope.launch { listener.didCache(placementName, HeliumAdError("Helium SDK is not started", 7)) }
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Lets the partner ad listener route impressions, clicks, rewards and dismissals of this
        // placement to the publisher; a later load for the same placement replaces the entry.
        partnerController.adListeners[placementName] = listener
        partnerController.fetchBidderInformation(context, object : PartnerController_New.BidderInformationFetchCompleteListener {
            override fun onBidderInformationFetched() {
                HeliumSdk.auctionController.performAuction(
                    Keywords(), adIdentifier, UUID.randomUUID().toString(), null, partnerController.impressionDepth, emptyMap()
                )
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRankedListReady(event: RankedListReadyEvent) {
        val context = HeliumSdk.getContext()
        if (event.adIdentifier != adIdentifier || context == null) {
            return
        }
        scope.launch {
            // Bids are tried one at a time in list order, each routeLoad suspending until its load
            // ends, and the first that leaves an ad wins. For example, with bids A, B and C where
            // A fills nothing and B loads, C is never tried.
            for (bid in event.bids.bids) {
                val request = PartnerAdLoadRequest(bid.partnerName, placementName, bid.partnerPlacementName, AdFormat.REWARDED)
                if (partnerController.routeLoad(context, request, bid.auctionId, bid.lineItemId, bid.isMediation) != null) {
                    listener.didReceiveWinningBid(
                        placementName,
                        hashMapOf("price" to bid.price.toString(), "partner_id" to bid.partnerName, "auction_id" to bid.auctionId)
                    )
                    listener.didCache(placementName, null)
                    // Returning here skips the failure report below, so the listener hears
                    // didCache once per ranked list.
                    return@launch
                }
            }
            // An empty or all-failed list reports the auction's own error if it had one, otherwise
            // a no-fill error with code 7.
            listener.didCache(placementName, event.error ?: HeliumAdError(HeliumErrorCode.NO_FILL.message, 7))
        }
    }

    fun show() {
        val context = HeliumSdk.getContext()
        // A false answer means there is no stored ad or no adapter for its partner; otherwise the
        // result comes later through onAdShown.
        if (context == null || !partnerController.routeShow(context, placementName)) {
            listener.didShow(placementName, HeliumAdError("No ad loaded for $placementName", 11))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShown(event: AdShownEvent) {
        if (event.adIdentifier == adIdentifier) {
            listener.didShow(placementName, event.error)
        }
    }

    fun clearLoaded() {
        partnerController.routeInvalidate(placementName)
    }

    fun destroy() {
        clearLoaded()
        // Removes the entry only if it is still this listener, so another ad object for the same
        // placement keeps its own.
        partnerController.adListeners.remove(placementName, listener)
        EventBus.getDefault().unregister(this)
    }
}
