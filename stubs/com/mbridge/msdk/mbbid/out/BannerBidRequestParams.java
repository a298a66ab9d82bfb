/* Stand-in for the Mintegral SDK's banner bid request (com.mbridge.msdk.mbbid.out.BannerBidRequestParams). */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String unitId;

    /**
     * Only unitId is kept; the placement and size never reach the bid.
     */
    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.unitId = unitId;
    }
}
