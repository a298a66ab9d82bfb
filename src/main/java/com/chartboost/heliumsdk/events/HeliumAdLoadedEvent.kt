package com.chartboost.heliumsdk.events

import android.view.View
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier

/**
 * Represents an AdLoadEvent that contains the result of an ad load call from an ad partner.
 *
 * @param adIdentifier The ad identifier for this event.
 * @param view The ad view used by the partner to display the ad in the UI, if any.
 * @param partnerName The name of the partner who loaded the ad.
 * @param error The ad load error, if any.
 * @param isRateLimited True if this ad load was rate limited.
 */
class HeliumAdLoadedEvent(
    adIdentifier: AdIdentifier,
    public val view: View?,
    public val partnerName: String?,
    error: HeliumAdError?,
    public val isRateLimited: Boolean
) : AdEvent(adIdentifier, error)
