/*
 * Stand-in for the myTarget banner view (com.my.target.ads.MyTargetView); not the maker's code. A
 * load answers a moment later (fill from standin.nofill.mytarget) and puts a solid placeholder
 * inside; it reports shown the first time it is on screen, and a tap as a click.
 */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.models.IAdLoadingError;

import standin.ads.StandInAds;

public class MyTargetView extends FrameLayout {
    private int slotId;
    private MyTargetViewListener listener;
    private boolean shown;

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize();

        private AdSize() {
        }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(IAdLoadingError error, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
        // The placeholder has one size.
    }

    public void setRefreshAd(boolean refresh) {
        // The stand-in never refreshes on its own.
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * No network request: fill comes only from StandInAds.fills for "mytarget", and a placeholder
     * view becomes the banner's content.
     */
    public void load() {
        StandInAds.later(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInAds.fills("mytarget")) {
                listener.onNoAd(() -> "No fill", this);
                return;
            }
            removeAllViews();
            addView(StandInAds.bannerView(getContext(), "myTarget banner " + slotId));
            getChildAt(0).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
            listener.onLoad(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown && listener != null && getChildCount() > 0) {
            shown = true;
            listener.onShow(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
