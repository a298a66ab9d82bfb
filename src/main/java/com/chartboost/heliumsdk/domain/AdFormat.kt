/*
 * Names the three ad formats and the int type each one has in an AdIdentifier.
 */
package com.chartboost.heliumsdk.domain

/**
 * The format of an ad that a partner loads, with the ad type it has in an [AdIdentifier].
 */
enum class AdFormat(val adType: Int) {
    INTERSTITIAL(0),
    REWARDED(1),
    BANNER(2)
}
