/*
 * Stand-in for the ironSource SDK's demand-only banner layout
 * (com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout): the stand-in IronSource fills
 * it with a solid placeholder, which reports shown when it is on screen and a click when tapped.
 */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;

import standin.ads.StandInAds;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private String instanceId;

    public ISDemandOnlyBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** The stand-in network's answer to a load of this layout (called by the stand-in IronSource). */
    public void answerLoad(String instanceId) {
        if (listener == null) {
            return;
        }
        if (!StandInAds.fills("ironsource")) {
            listener.onBannerAdLoadFailed(instanceId, new IronSourceError(1, "no fill"));
            return;
        }
        if (this.instanceId == null) {
            View banner = StandInAds.bannerView(getContext(), "ironSource banner");
            // A tap only reports a click, and onBannerAdLeftApplication is never called, whereas
            // ironSource reports it when a click takes the user out of the app.
            banner.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerAdClicked(instanceId);
                }
            });
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.instanceId = instanceId;
        boolean onScreen = isAttachedToWindow();
        listener.onBannerAdLoaded(instanceId);
        if (onScreen && listener != null) {
            listener.onBannerAdShown(instanceId);
        }
    }

    /** Empties the layout when the stand-in IronSource destroys its banner. */
    public void destroy() {
        listener = null;
        instanceId = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (instanceId != null && listener != null) {
            listener.onBannerAdShown(instanceId);
        }
    }
}
