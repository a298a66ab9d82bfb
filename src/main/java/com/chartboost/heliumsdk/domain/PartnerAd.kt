package com.chartboost.heliumsdk.domain

/**
 * An ad a partner adapter loaded: the partner's own ad object and the request it answers.
 */
class PartnerAd(val ad: Any?, val request: PartnerAdLoadRequest)
