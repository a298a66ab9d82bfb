/* Stand-in for the Mintegral SDK's bid callbacks (com.mbridge.msdk.mbbid.out.BidListennning, spelled as the tree calls it). */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
