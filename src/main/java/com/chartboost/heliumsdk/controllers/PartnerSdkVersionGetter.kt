package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter

/**
 * Get the partner SDK version of this partner adapter.
 */
internal object PartnerSdkVersionGetter {
    /**
     * Get the partner SDK version of this partner adapter.
     */
    fun get(adapter: PartnerAdapter) = adapter.partnerSdkVersion
}
