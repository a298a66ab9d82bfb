/*
 * Holds only the banner size names, with no banner ad behavior of its own.
 */
package com.chartboost.heliumsdk.ad

/**
 * Banner ads. Only the banner sizes are used by this app (the auction request reads them).
 */
class HeliumBannerAd {
    enum class HeliumBannerSize {
        STANDARD,
        MEDIUM,
        LEADERBOARD
    }
}
