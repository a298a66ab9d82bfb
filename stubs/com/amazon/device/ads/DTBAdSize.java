/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdSize: the size and slot of a bid request.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    /**
     * Discards them; the SDK keeps and exposes each.
     */
    public DTBAdSize(int width, int height, String slotUuid) {
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
            super(0, 0, slotUuid);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
            super(width, height, slotUuid);
        }
    }
}
