/*
 * Joins the shared baseUrl with a fixed path for each endpoint. Sdk covers config and placements,
 * Sdk.Event covers the metrics of each step, and Rtb covers auctions. Nothing here checks that
 * baseUrl is set.
 */
package com.chartboost.heliumsdk.domain.requests

/**
 * The Helium server's endpoints, all under one base URL that HeliumSdk.start takes from the
 * helium_base_url setting.
 */
class Endpoints {
    class URL {
        enum class Sdk(private val path: String) {
            CONFIG("/helium/v1/sdk_init"),
            PLACEMENTS("/helium/v1/placements");

            /**
             * The URL is worked out on every read. While baseUrl is still empty, CONFIG.endpoint
             * is just "/helium/v1/sdk_init". Callers such as PlacementRequest read it once, when
             * they are constructed.
             */
            val endpoint: String get() = baseUrl + path

            /** The event endpoints that metrics of each SDK step go to. */
            enum class Event(private val path: String) {
                PREBID("/helium/v1/event/prebid"),
                INITIALIZATION("/helium/v1/event/initialization"),
                LOAD("/helium/v1/event/load"),
                SHOW("/helium/v1/event/show"),
                HELIUM_IMPRESSION("/helium/v1/event/helium_impression"),
                PARTNER_IMPRESSION("/helium/v1/event/partner_impression");

                val endpoint: String get() = baseUrl + path
            }
        }

        enum class Rtb(private val path: String) {
            AUCTIONS("/helium/v1/auctions");

            val endpoint: String get() = baseUrl + path
        }
    }

    companion object {
        /**
         * Volatile, so a value set on one thread is seen by the IO threads that build and send
         * requests.
         */
        @Volatile
        var baseUrl = ""
    }
}
