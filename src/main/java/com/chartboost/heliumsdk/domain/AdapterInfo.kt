package com.chartboost.heliumsdk.domain

/**
 * The versions a started partner adapter reports; they go into the auction request.
 */
class AdapterInfo(val partnerVersion: String, val adapterVersion: String)
