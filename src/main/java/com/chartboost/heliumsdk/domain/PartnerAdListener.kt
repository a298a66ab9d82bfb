/*
 * Every callback carries the PartnerAd that the adapter's load returned, so a listener can match
 * it to its request.
 */
package com.chartboost.heliumsdk.domain

import com.chartboost.heliumsdk.ad.HeliumAdError

/**
 * What a partner adapter reports about an ad after it loaded it.
 */
interface PartnerAdListener {
    fun onPartnerAdImpression(ad: PartnerAd)

    fun onPartnerAdClicked(ad: PartnerAd)

    fun onPartnerAdRewarded(ad: PartnerAd, reward: Reward)

    fun onPartnerAdDismissed(ad: PartnerAd, error: HeliumAdError?)
}
