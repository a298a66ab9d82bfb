/*
 * Holds one partner's names, credentials, versions and bidder maps for the legacy proxies.
 */
package com.chartboost.heliumsdk.domain

/**
 * A partner network as the legacy partner proxies know it: its credentials, versions and the
 * bidder values sent in auction requests.
 */
class Partner(
    @JvmField val name: String,
    @JvmField val prettyName: String,
    @JvmField val credentials: HashMap<String, Any>
) {
    @JvmField
    var version: String? = null
    @JvmField
    var adapter_version: String? = null
    /**
     * The map is filled in place; the field itself never changes.
     */
    @JvmField
    val bidderConstants = HashMap<String, String>()
    /**
     * Unlike bidderConstants, this whole map can be replaced.
     */
    @JvmField
    var bidderMutables = HashMap<String, String>()
}
