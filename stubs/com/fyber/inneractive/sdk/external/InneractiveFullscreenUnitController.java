/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveFullscreenUnitController: show() puts up
 * the full-screen video placeholder of standin.ads.StandInAds and reports impression, click and
 * dismissal as the user causes them; the end of the video goes to the content controller.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.ads.StandInAds;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullscreenVideoContentController content;

    public void setEventsListener(InneractiveFullscreenAdEventsListener eventsListener) {
        listener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        content = contentController;
    }

    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) {
            return;
        }
        spot.ready = false;
        StandInAds.showFullScreen(activity, "Fyber video", true, new StandInAds.Events() {
            @Override
            public void onShown() {
                listener.onAdImpression(spot);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(spot);
            }

            // Only completion reaches the VideoContentListener; onProgress and onPlayerError never
            // fire here, though the Fyber SDK reports progress during playback.
            @Override
            public void onVideoEnded() {
                if (content != null && content.listener != null) {
                    content.listener.onCompleted();
                }
            }

            @Override
            public void onClosed() {
                listener.onAdDismissed(spot);
            }
        });
    }
}
