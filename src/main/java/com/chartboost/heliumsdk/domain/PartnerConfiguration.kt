package com.chartboost.heliumsdk.domain

import org.json.JSONObject

/**
 * A partner's settings from the SDK config, such as the credentials its SDK starts with.
 */
class PartnerConfiguration(val credentials: JSONObject)
