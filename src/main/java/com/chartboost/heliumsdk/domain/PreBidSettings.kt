package com.chartboost.heliumsdk.domain

/**
 * What a legacy partner adapter prebids for.
 */
class PreBidSettings(val partnerName: String, val adIdentifier: AdIdentifier)
