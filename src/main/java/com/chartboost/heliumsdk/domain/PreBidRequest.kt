package com.chartboost.heliumsdk.domain

/**
 * The request handed to each partner adapter when its bidder information is fetched before an auction.
 */
class PreBidRequest
