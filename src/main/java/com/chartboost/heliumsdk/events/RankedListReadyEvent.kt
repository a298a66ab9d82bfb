package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.Bids

/**
 * The outcome of an auction: its ranked bids, or the error that left them empty.
 */
class RankedListReadyEvent(
    adIdentifier: AdIdentifier,
    val bids: Bids,
    error: HeliumAdError?,
    val responseHeaders: Map<String, List<String>>
) : AdEvent(adIdentifier, error)
