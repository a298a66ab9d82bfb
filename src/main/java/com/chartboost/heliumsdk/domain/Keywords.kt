/*
 * Wraps the publisher's keyword map; get hands back the same map it was built with.
 */
package com.chartboost.heliumsdk.domain

/**
 * The publisher's keywords sent with an auction request.
 */
class Keywords(private val keywords: Map<String, String> = emptyMap()) {
    fun get(): Map<String, String> = keywords
}
