/*
 * Carries a message and a numeric code to the publisher; this code uses 7 for load failures and 11
 * for show failures.
 */
package com.chartboost.heliumsdk.ad

/**
 * An error that Helium reports to the publisher: what went wrong, and its code.
 */
class HeliumAdError(val message: String, val code: Int) {
    override fun toString() = "HeliumAdError(code=$code, message=$message)"
}
