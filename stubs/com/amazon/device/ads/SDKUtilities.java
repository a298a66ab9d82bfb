/*
 * Stand-in for the Amazon (DTB) SDK's SDKUtilities: the price point of a stand-in bid is its price
 * as a plain decimal string (e.g. "1.5"); its bid info is what DTBAdView and DTBAdInterstitial
 * render.
 */
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return String.valueOf(response.price);
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "standin-amazon-bid:" + response.price;
    }
}
