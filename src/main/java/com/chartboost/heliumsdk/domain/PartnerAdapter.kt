/*
 * Every call suspends. setUp, load, show and invalidate report their outcome through Result, and
 * fetchBidderInformation returns its bidder map directly. The PartnerAd that load returns is the
 * handle later passed to show and invalidate.
 */
package com.chartboost.heliumsdk.domain

import android.content.Context

/**
 * A partner network's adapter: it starts the partner's SDK and loads and shows its ads. Adapters
 * come from the partners' own libraries; the SDK config names their classes.
 */
interface PartnerAdapter {
    val partnerId: String
    val adapterVersion: String
    val partnerSdkVersion: String

    suspend fun setUp(context: Context, partnerConfiguration: PartnerConfiguration): Result<Unit>

    suspend fun fetchBidderInformation(context: Context, request: PreBidRequest): Map<String, String>

    suspend fun load(context: Context, request: PartnerAdLoadRequest, partnerAdListener: PartnerAdListener): Result<PartnerAd>

    suspend fun show(context: Context, partnerAd: PartnerAd): Result<PartnerAd>

    suspend fun invalidate(partnerAd: PartnerAd): Result<PartnerAd>
}
