package com.chartboost.heliumsdk.domain

/**
 * Reward granted by Helium's Rewarded ads.
 */
data class Reward(
    val amount: Int,
    val label: String
)
