package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError

/**
 * Partner start-up has ended: [allPartnersDone] once every partner finished or the start timed out.
 */
class PartnerSDKStartedEvent(val error: HeliumAdError?, val allPartnersDone: Boolean)
