/*
 * Stand-in for a Tapjoy placement (com.tapjoy.TJPlacement); not the maker's code. A request answers
 * a moment later (fill from standin.nofill.tapjoy); showContent() puts up the StandInAds video
 * placeholder, which reports show, video start and completion, click and dismiss as the user
 * causes them.
 */
package com.tapjoy;

import java.util.HashMap;

import standin.ads.StandInAds;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Ignored here; Tapjoy records the mediation name and the adapter version.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        // The stand-in's content does not depend on the auction that won it.
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Fill comes from StandInAds.fills for "tapjoy", not from a server, and a request before
     * connect fails the same way as no fill.
     */
    public void requestContent() {
        StandInAds.later(() -> {
            if (!Tapjoy.isConnected() || !StandInAds.fills(Tapjoy.NETWORK)) {
                listener.onRequestFailure(this, new TJError("No fill"));
                return;
            }
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        StandInAds.showFullScreen(Tapjoy.showContext(), "Tapjoy " + name, true, new StandInAds.Events() {
            @Override
            public void onShown() {
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                }
            }

            @Override
            public void onClicked() {
                listener.onClick(TJPlacement.this);
            }

            @Override
            public void onVideoEnded() {
                if (videoListener != null) {
                    videoListener.onVideoComplete(TJPlacement.this);
                }
            }

            @Override
            public void onClosed() {
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
