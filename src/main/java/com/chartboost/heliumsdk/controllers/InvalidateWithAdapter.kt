/*
 * Asks the adapter to invalidate the ad, then passes the result and the ad's Helium placement to
 * handleInvalidationResult.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter

internal suspend fun PartnerController_New.invalidateWithAdapter(
    adapter: PartnerAdapter,
    ad: PartnerAd
) {
    handleInvalidationResult(
        result = adapter.invalidate(ad),
        requestPlacement = ad.request.heliumPlacement
    )
}
