/*
 * Stand-in for the Vungle SDK's banner view (com.vungle.warren.VungleBanner); not the maker's code.
 * It holds a solid placeholder; it reports start and viewed when first on screen, and a tap as a click.
 */
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean viewed;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        addView(StandInAds.bannerView(context, "Vungle banner"));
        getChildAt(0).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onAdClick(placementId);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!viewed && callback != null) {
            viewed = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    public void destroyAd() {
        callback = null;
        removeAllViews();
    }
}
