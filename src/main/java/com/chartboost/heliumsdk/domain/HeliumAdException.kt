/*
 * Exception carrying a HeliumErrorCode; it is built with no message or cause.
 */
package com.chartboost.heliumsdk.domain

class HeliumAdException(val heliumErrorCode: HeliumErrorCode) : Exception()
