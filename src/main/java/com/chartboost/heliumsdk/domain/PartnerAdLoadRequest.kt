package com.chartboost.heliumsdk.domain

/**
 * What a partner adapter is asked to load: for which partner and Helium placement, under which
 * partner placement, in which format.
 */
class PartnerAdLoadRequest(
    val partnerId: String,
    val heliumPlacement: String,
    val partnerPlacement: String?,
    val format: AdFormat
)
