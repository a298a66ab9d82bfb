package com.chartboost.heliumsdk.events

/**
 * Represents an event that supplies partner name and ad object.
 */
class InvalidateAdEvent(partnerName: String, ad: Any) {

    /**
     * Partner name
     */
    public val partnerName: String = partnerName

    /**
     * Partner-provided ad
     */
    public val ad: Any = ad
}
