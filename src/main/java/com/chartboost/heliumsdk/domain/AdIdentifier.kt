package com.chartboost.heliumsdk.domain

/**
 * Which ad a request or an event is about: its type (0 interstitial, 1 rewarded, 2 banner) and
 * its Helium placement. Equal by value.
 */
data class AdIdentifier(@JvmField val adType: Int, @JvmField val placementName: String?)
