/*
 * Parses a price point as a plain decimal after trimming, so " 1.5 " gives 1.5, while null and
 * "abc" both give 0.
 */
package com.facebook.biddingkitsample.adapters.amazon.controller;

/**
 * Amazon price points to eCPM in dollars: the point is the price itself (e.g. "1.5"); a point
 * that is no number is worth 0.
 */
class AmazonPriceUtils {
    static double getPrice(String pricePoint) {
        try {
            return pricePoint == null ? 0 : Double.parseDouble(pricePoint.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
