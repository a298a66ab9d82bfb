/*
 * Lists what a legacy adapter offers: its versions and bidder constants, setup with credentials,
 * and loading, showing and invalidating ads with results through BasePartnerProxy's listeners. It
 * also offers the consent switches and prebidding.
 */
package com.chartboost.heliumsdk.utils

import android.content.Context
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidSettings
import com.chartboost.heliumsdk.proxies.BasePartnerProxy

/**
 * The legacy partner adapter contract that BasePartnerProxy calls reflectively. It declares
 * exactly 14 methods, the count the proxy checks for.
 */
interface HeliumAdapter {
    /**
     * Each property compiles to one getter, so these three plus the eleven functions make 14.
     * Adding or removing a member, or turning a property into a var (which adds a setter), changes
     * that count.
     */
    val version: String
    val adapterVersion: String
    val bidderConstants: HashMap<String, String>

    fun setUp(context: Context, credentials: HashMap<*, *>, listener: BasePartnerProxy.PartnerAdapterInitListener)

    fun invalidate(context: Context, ad: Any)

    fun load(context: Context, adType: Int, bid: Bid, request: PartnerAdLoadRequest, listener: BasePartnerProxy.PartnerAdapterAdListener)

    fun show(context: Context, partnerPlacement: String, adType: Int, ad: Any, listener: BasePartnerProxy.PartnerAdapterAdListener)

    fun readyToShow(adType: Int, ad: Any): Boolean

    fun setGDPR(applies: Boolean)

    fun setUserConsent(consented: Boolean)

    fun setCCPA(consented: Boolean)

    fun setCOPPA(subject: Boolean)

    fun getBidderMutables(adIdentifier: AdIdentifier): HashMap<String, String>

    fun preBid(context: Context, preBidSettings: PreBidSettings)
}
