/*
 * Keeps each placement's banner refresh time, in seconds, in a concurrent map; calling again for
 * the same placement replaces the earlier value.
 */
package com.chartboost.heliumsdk.domain

import java.util.concurrent.ConcurrentHashMap

/**
 * The placements' settings from the server: the banner refresh time of each placement.
 */
object PlacementConfig {
    private val refreshTimes = ConcurrentHashMap<String, Int>()

    fun addRefreshTime(placement: String, seconds: Int) {
        refreshTimes[placement] = seconds
    }
}
