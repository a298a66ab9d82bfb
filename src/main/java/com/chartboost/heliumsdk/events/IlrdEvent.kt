package com.chartboost.heliumsdk.events

import org.json.JSONObject

/**
 * Represents an event that takes the placement name and an ILRD JSONObject for
 * SDK event listeners to consume the ILRD data.
 *
 * */
class IlrdEvent(
    public val placementName: String,
    public val ilrdJson: JSONObject
)
