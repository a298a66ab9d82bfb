/*
 * Stand-in for the Mintegral SDK's banner view (com.mbridge.msdk.out.MBBannerView): a load answers
 * a moment later on the main thread; a filled banner is a solid placeholder that reports the
 * impression when it is on screen and a click when tapped. It shows no close control and never
 * refreshes on its own (the tree turns both off).
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.StandInAds;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInAds.fills("mintegral")) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            if (!loaded) {
                View banner = StandInAds.bannerView(getContext(), "Mintegral banner");
                // A tap only reports onClick. onLeaveApp, showFullScreen and closeFullScreen are
                // never called, whereas Mintegral reports them when a click leaves the app or
                // opens a full-screen page.
                banner.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(ids);
                    }
                });
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loaded = true;
            }
            boolean onScreen = isAttachedToWindow();
            listener.onLoadSuccessed(ids);
            if (onScreen && listener != null) {
                listener.onLogImpression(ids);
            }
        });
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLogImpression(ids);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
