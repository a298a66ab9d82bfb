/*
 * Stand-in for the Yandex banner view (com.yandex.mobile.ads.banner.BannerAdView); not the maker's
 * code. A load answers a moment later (fill from standin.nofill.yandex) and puts a solid
 * placeholder inside; it reports an impression the first time it is on screen, and a tap as a click.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import standin.ads.StandInAds;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike the Yandex SDK, which requests and lays out a banner of the given size, this stub
     * ignores the size.
     */
    public void setAdSize(AdSize adSize) {
        // The placeholder has one size.
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInAds.fills("yandex")) {
                listener.onAdFailedToLoad(new AdRequestError("No fill"));
                return;
            }
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "Yandex banner " + adUnitId));
            getChildAt(0).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            listener.onAdLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && listener != null && getChildCount() > 0) {
            impressed = true;
            listener.onImpression(new ImpressionData());
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
