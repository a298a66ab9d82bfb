/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdNetworkInfo: the mediation network that asks for bids.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
