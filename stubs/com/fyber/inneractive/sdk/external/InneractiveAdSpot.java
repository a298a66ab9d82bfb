/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveAdSpot: a request answers its listener on
 * the main thread a moment later (filled, or NO_FILL when the run sets standin.nofill.fyber); a
 * filled spot is ready until its unit controller shows it or it is destroyed.
 */
package com.fyber.inneractive.sdk.external;

import standin.ads.StandInAds;

public class InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener listener;
    boolean ready;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController unitController) {
        controller = unitController;
        if (unitController instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) unitController).spot = this;
        }
    }

    public void setRequestListener(RequestListener requestListener) {
        listener = requestListener;
    }

    public void requestAd(InneractiveAdRequest request) {
        StandInAds.later(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAds.fills("fyber")) {
                ready = true;
                listener.onInneractiveSuccessfulAdRequest(this);
            } else {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
