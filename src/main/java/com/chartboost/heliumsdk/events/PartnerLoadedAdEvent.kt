package com.chartboost.heliumsdk.events

import android.view.View
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier

/**
 * The outcome of a partner's ad load: the banner view, if any, and which partner loaded it.
 */
class PartnerLoadedAdEvent(
    adIdentifier: AdIdentifier,
    val view: View?,
    val partnerId: String,
    error: HeliumAdError?
) : AdEvent(adIdentifier, error)
