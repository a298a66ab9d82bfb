/*
 * Keeps partner proxies by partner name in a concurrent map, which the privacy setters walk to
 * push GDPR and consent changes.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * The legacy partner path: the partner proxies by partner name. This app links no legacy proxy,
 * so auctions list none of them.
 */
class PartnerController {
    val partners: MutableMap<String, BasePartnerProxy> = ConcurrentHashMap()
}
