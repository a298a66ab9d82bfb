/*
 * Every outcome, show, click and close goes through onMain, so after handle() mState is read and
 * written on the main thread; handle() itself runs on the caller's thread. mState gates the
 * outcome callbacks, finish() clears coreListener, and isTimeOut, which handle() resets, stops
 * late views from being added.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base for banner adapters. One instance serves one request of the banner waterfall: handle()
 * starts the request under the timeout, the notify* methods report its outcome to the waterfall
 * (through the ReaAdListener) and to the controller, on the main thread.
 */
public abstract class DAUBannerAdapter extends DAURequestAdapter {

    protected ViewGroup rootView;
    /**
     * Cleared by finish(); every callback checks it, so after finish only server reports for
     * clicks and failures remain.
     */
    protected DAUBannerCoreListener coreListener;
    // 是否允许显示关闭按钮
    public boolean showCloseBtn = true;

    public DAUBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config,
                            DAUAdPlatDistribConfig platConfig, DAUBannerCoreListener listener) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adzConfig = config;
        this.adPlatConfig = platConfig;
        this.coreListener = listener;
    }

    @Override
    public boolean handle(int reqCount) {
        // Resets the flags a previous request on this instance may have left set, before the timer
        // starts.
        isTimeOut = false;
        mState = STATE_REQUEST;
        setRotaRequestTime();
        startTimer();
        // A false return means the network could not start; the timer is stopped so no timeout
        // follows, and false tells the caller nothing was requested.
        if (!startRequestAd()) {
            stopTimer();
            mState = STATE_FAIL;
            return false;
        }
        // Only cache requests report the request here, unlike the base handle(), which always
        // reports it.
        if (isCacheRequest()) {
            reportRequestAd();
        }
        return true;
    }

    @Override
    public void notifyRequestAdSuccess() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Only the first outcome of a request counts.
                if (mState != STATE_REQUEST) {
                    return;
                }
                stopTimer();
                mState = STATE_SUCCESS;
                // A cache request reports a fill; otherwise the win is reported as a waterfall
                // success.
                if (isCacheRequest()) {
                    reportRequestAdScucess();
                } else {
                    reportWaterFallSuccess();
                }
                if (coreListener != null) {
                    coreListener.onReceiveAdSuccess(DAUBannerAdapter.this);
                }
            }
        });
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REQUEST) {
                    return;
                }
                stopTimer();
                mState = STATE_FAIL;
                // The waterfall goes on through the ReaAdListener before the controller drops this
                // adapter.
                reportRequestAdFail(msg);
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(DAUBannerAdapter.this, msg);
                }
            }
        });
    }

    @Override
    public void notifyShowAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // After finish() clears the listener, a late show is neither reported nor passed
                // on.
                if (coreListener == null) {
                    return;
                }
                reportShowAd();
                coreListener.onShowAd(DAUBannerAdapter.this);
            }
        });
    }

    @Override
    public void notifyClickAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Clicks are reported even after finish(); only the listener call is skipped.
                reportClickAd();
                if (coreListener != null) {
                    coreListener.onClickAd(DAUBannerAdapter.this);
                }
            }
        });
    }

    public void notifyCloseAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (coreListener != null) {
                    coreListener.onCloseAd(DAUBannerAdapter.this);
                }
            }
        });
    }

    @Override
    public void finish() {
        // The timer stops before the cache is cleared, and clearing the listener then silences
        // later listener calls.
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }

    public void hideCloseBtn() {
        showCloseBtn = false;
    }

    /**
     * Puts the network's view into the banner container, dropping it when the request has timed
     * out.
     */
    public void addAdView(final View adView) {
        // Checked on the calling thread before posting; a view arriving after the timeout, or with
        // no container, is dropped and the container keeps its current ad.
        if (isTimeOut || adView == null || rootView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() + " addAdView dropped");
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                // The previous banner view is removed first, so the new one replaces it rather
                // than stacking.
                rootView.removeAllViews();
                rootView.addView(adView);
            }
        });
    }

    /**
     * 该平台请求是否消耗较多资源
     */
    public boolean isHighMemoryBanner() {
        return false;
    }

    /**
     * Refresh time in ms: the platform's own show time when configured, else the slot's.
     */
    public int getBannerRefreshTime() {
        // E.g. banShowTime 0 and banRefreshTime 30 give 30000 ms; banShowTime 12.5 gives 12500 ms
        // whatever the slot says.
        double seconds = adPlatConfig.banShowTime > 0 ? adPlatConfig.banShowTime
                : ((DAUBannerConfig) adzConfig).banRefreshTime;
        // The int cast truncates toward zero, so fractions of a millisecond are dropped.
        return (int) (seconds * 1000);
    }

    public int getBannerFailTime() {
        return 0;
    }

    public int getBannerCloseTime() {
        // Same seconds-to-ms conversion; the default banCloseTime of 0 gives 0.
        return (int) (((DAUBannerConfig) adzConfig).banCloseTime * 1000);
    }
}
