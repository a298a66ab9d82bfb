/* Stand-in for Tapjoy's video listener (com.tapjoy.TJPlacementVideoListener); not the maker's code. */
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    /**
     * TJPlacement here never calls this.
     */
    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
