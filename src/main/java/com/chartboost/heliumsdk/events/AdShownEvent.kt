package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier

/**
 * The outcome of showing an ad.
 */
class AdShownEvent(adIdentifier: AdIdentifier, error: HeliumAdError?) : AdEvent(adIdentifier, error)
