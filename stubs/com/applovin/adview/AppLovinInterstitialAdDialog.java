/*
 * Stand-in for AppLovin's interstitial display (com.applovin.adview.AppLovinInterstitialAdDialog):
 * showAndRender puts up the full-screen placeholder and reports display, clicks and hide as the
 * user causes them.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.ads.StandInAds;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdClickListener clicks = clickListener;
        final AppLovinAdDisplayListener display = displayListener;
        StandInAds.showFullScreen(context, "AppLovin interstitial " + ad.getZoneId(), false, new StandInAds.Events() {
            @Override
            public void onShown() {
                if (display != null) {
                    display.adDisplayed(ad);
                }
            }

            @Override
            public void onClicked() {
                if (clicks != null) {
                    clicks.adClicked(ad);
                }
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onClosed() {
                if (display != null) {
                    display.adHidden(ad);
                }
            }
        });
    }
}
