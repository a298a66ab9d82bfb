/*
 * Stand-in for the Fyber (Inneractive) SDK's InneractiveFullscreenVideoContentController: it holds
 * the listener that hears the end of the video.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener videoListener) {
        listener = videoListener;
    }
}
