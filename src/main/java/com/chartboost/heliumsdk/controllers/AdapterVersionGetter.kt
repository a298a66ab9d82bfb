package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter

/**
 * Get the version of this partner adapter.
 */
internal object AdapterVersionGetter {
    /**
     * Get the version of this partner adapter.
     */
    fun get(adapter: PartnerAdapter) = adapter.adapterVersion
}
