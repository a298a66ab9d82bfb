/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdResponse: a bid, read through SDKUtilities.
 */
package com.amazon.device.ads;

public class DTBAdResponse {
    final double price;

    DTBAdResponse(double price) {
        this.price = price;
    }
}
