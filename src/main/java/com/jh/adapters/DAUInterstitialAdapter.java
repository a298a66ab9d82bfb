/*
 * handle() first asks NumUtil whether the platform is under its limits, then starts the request;
 * the counts NumUtil reads are written by setNumCount at request, fill, show and click. A close,
 * from the network or through customCloseAd, sets mState back to STATE_START so the same instance
 * can request again. finish() keeps coreListener, unlike the other bases.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.NumUtil;

/**
 * Base for interstitial adapters. The group controller keeps one instance per platform and calls
 * handle() again for each round; mState tells it whether the adapter is loading, loaded or free.
 * Outcomes reach the controller on the main thread, and only the first outcome of a request
 * counts.
 */
public abstract class DAUInterstitialAdapter extends DAURequestAdapter {

    protected DAUInterstitialCoreListener coreListener;
    // 关闭回调已发出
    protected boolean isInterClose;

    public DAUInterstitialAdapter(Context context, DAUInterstitialConfig config,
                                  DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        this.ctx = context;
        this.adzConfig = config;
        this.adPlatConfig = platConfig;
        this.coreListener = listener;
    }

    @Override
    public abstract void startShowAd();

    @Override
    public abstract boolean isLoaded();

    @Override
    public boolean handle(int adsId) {
        isTimeOut = false;
        // Cleared per request so customCloseAd can send one close for the ad this request loads.
        isInterClose = false;
        // Over the limit counts as a failure with no request sent and no timer started.
        if (!NumUtil.getInstance().canReqMaxNum(adPlatConfig, adzConfig.adzType)) {
            mState = STATE_FAIL;
            return false;
        }
        mState = STATE_REQUEST;
        startTimer();
        if (!startRequestAd()) {
            stopTimer();
            mState = STATE_FAIL;
            return false;
        }
        // The request is reported only for cache requests, as for banners.
        if (isCacheRequest()) {
            reportRequestAd();
        }
        // Counted only after the network accepted the request, so requests refused at start do not
        // use up the limit.
        setNumCount(0);
        return true;
    }

    /**
     * Counts requests (0), fills (1), shows (2) and clicks (3) under the keys NumUtil checks the
     * slot's and the platform's timesLimit against.
     */
    private void setNumCount(int type) {
        // A null or "0,0,0,0" limit means unlimited, so nothing is counted. E.g. adzType 1 and
        // platId 108 give key "1_108_2" for a show; adzId "x" gives "1_x_all_2".
        if (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + type);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REQUEST) {
                    DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess ignored");
                    return;
                }
                stopTimer();
                // The state is set before the controller hears of it: group completion reads it.
                mState = STATE_SUCCESS;
                // Only cache requests report the fill; the fill count below is kept for both
                // kinds.
                if (isCacheRequest()) {
                    reportRequestAdScucess();
                }
                setNumCount(1);
                if (coreListener != null) {
                    coreListener.onReceiveAdSuccess(DAUInterstitialAdapter.this);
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
                    DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail ignored");
                    return;
                }
                stopTimer();
                mState = STATE_FAIL;
                reportRequestAdFail(msg);
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(DAUInterstitialAdapter.this, msg);
                }
            }
        });
    }

    @Override
    public void notifyShowAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Shows have no state gate: each call counts and reports again.
                reportShowAd();
                setNumCount(2);
                if (coreListener != null) {
                    coreListener.onShowAd(DAUInterstitialAdapter.this);
                }
            }
        });
    }

    @Override
    public void notifyClickAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                reportClickAd();
                setNumCount(3);
                if (coreListener != null) {
                    coreListener.onClickAd(DAUInterstitialAdapter.this);
                }
            }
        });
    }

    public void notifyCloseAd() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // A shown ad is used up: the adapter is free for the next request.
                mState = STATE_START;
                if (coreListener != null) {
                    coreListener.onCloseAd(DAUInterstitialAdapter.this);
                }
            }
        });
    }

    public void customCloseAd() {
        // Repeated calls send one close per request; handle() clears the flag for the next one.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        notifyCloseAd();
        // On the main thread notifyCloseAd has already run by now; from another thread the close
        // is only queued when the view is removed.
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    /**
     * Clears the network's ad; the adapter stays with its controller for later rounds.
     */
    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
    }

    public boolean reLoadByConfigChang() {
        // Default: a config change does not make the adapter reload.
        return false;
    }
}
