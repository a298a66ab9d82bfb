/*
 * Stand-in for the Unity Ads banner view (com.unity3d.services.banners.BannerView): a load answers a
 * moment later on the main thread; a filled banner is a solid placeholder that reports a click when
 * tapped.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class BannerView extends FrameLayout {
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        // placementId and size are ignored here.
        super(activity);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Fill comes only from StandInAds.fills for "unity", not from a server.
     */
    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInAds.fills("unity")) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill"));
                return;
            }
            if (getChildCount() == 0) {
                View banner = StandInAds.bannerView(getContext(), "Unity Ads banner");
                banner.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onBannerClick(this);
                    }
                });
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        /**
         * This stub never calls this.
         */
        void onBannerLeftApplication(BannerView bannerView);
    }

    /** Does nothing on each callback; callers override the ones they need. */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }
}
