package com.chartboost.heliumsdk.events

import org.json.JSONObject

/**
 * Represents a HeliumPartnerInitializationResultsReadyEvent, contains the details of partner initialization status.
 *
 */
class PartnerInitializationResultsReadyEvent(public val data: JSONObject)
