/*
 * Banner host layout that catches the touch-down point before its child views handle the gesture.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The container a banner is shown in. It records where it was last touched, in pixels from its
 * top-left corner, so a click can be reported with its position.
 */
public class BannerCantiner extends RelativeLayout {

    private float banner_X;
    private float banner_Y;

    public BannerCantiner(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, so it keeps where the last gesture began; later
        // moves do not shift it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            banner_X = ev.getX();
            banner_Y = ev.getY();
        }
        // The result from super is passed through unchanged, so recording the point never takes
        // the touch away from the banner's views.
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return banner_X;
    }

    public float getBanner_Y() {
        return banner_Y;
    }
}
