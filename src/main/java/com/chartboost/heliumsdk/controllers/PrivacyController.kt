/*
 * Holds the publisher's privacy signals for auction requests; null, or -1 for gdpr, means the
 * publisher has not set that signal.
 */
package com.chartboost.heliumsdk.controllers

/**
 * The privacy signals the publisher gave (GDPR, consent, CCPA, COPPA); auction requests carry them.
 */
class PrivacyController {
    /**
     * The numeric form of a three-state setting; gdpr stores the number, not the enum.
     */
    enum class PrivacySetting(val value: Int) {
        Unset(-1),
        False(0),
        True(1)
    }

    var coppa: Boolean? = null
    var gdpr: Int = PrivacySetting.Unset.value
    var ccpaConsent: Boolean? = null
    var userConsent: Boolean? = null
}
