/* Stand-in for the Mintegral SDK's reason of a lost bid (com.mbridge.msdk.mbbid.out.BidLossCode). */
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {

    private BidLossCode() {
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode();
    }
}
