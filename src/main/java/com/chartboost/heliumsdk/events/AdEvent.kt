package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier

/**
 * An event about one ad; a null error means success.
 */
open class AdEvent(val adIdentifier: AdIdentifier, val error: HeliumAdError?)
