/*
 * Stand-in for the Mintegral SDK's bid answer (com.mbridge.msdk.mbbid.out.BidResponsed): a token to
 * load from and the price. The stand-in network keeps no auction record, so win and loss notices
 * go nowhere.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode code) {
    }
}
