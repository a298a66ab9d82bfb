/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): loadAd answers
 * the listener on the main thread a moment later and, on a fill (unless the run sets
 * standin.nofill.admob), shows a solid placeholder and reports its impression and paid value; a
 * tap on it is a click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The placeholder fills the width it is given, whatever the size. */
    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * No check that the size and unit ID were set; the SDK throws IllegalStateException if loadAd
     * comes first.
     */
    public void loadAd(AdRequest request) {
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (!StandInFullScreenAd.fills()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(StandInFullScreenAd.noFill());
                }
                return;
            }
            responseInfo = new ResponseInfo();
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "AdMob banner " + adUnitId));
            getChildAt(0).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            if (listener != null) {
                listener.onAdLoaded();
                // The impression follows the load at once, without waiting for the banner to be on
                // screen as the SDK does.
                listener.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(StandInFullScreenAd.paidValue());
            }
        });
    }

    /** The placeholder does not play or refresh, so there is nothing to pause or resume. */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
