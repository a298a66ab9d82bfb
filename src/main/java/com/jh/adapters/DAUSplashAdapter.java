/*
 * Keeps the default handle(), so every started request is reported, and its notify methods run on
 * the caller's thread with no onMain. mState lets only the first success or failure of a request
 * through; shows, clicks and closes are not gated, and after finish() clears the listener only the
 * server reports remain.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

/**
 * Base for splash adapters: a request under the timeout whose outcome goes to the core listener.
 * No splash controller drives it in this app.
 */
public abstract class DAUSplashAdapter extends DAURequestAdapter {

    /**
     * Held for subclasses to place the splash view in; this base does not use it.
     */
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig config,
                            DAUAdPlatDistribConfig platConfig, DAUSplashCoreListener listener) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adzConfig = config;
        this.adPlatConfig = platConfig;
        this.coreListener = listener;
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (mState != STATE_REQUEST) {
            return;
        }
        stopTimer();
        mState = STATE_SUCCESS;
        // Fill is always reported, whereas banner and interstitial report it only for cache
        // requests.
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        if (mState != STATE_REQUEST) {
            return;
        }
        stopTimer();
        mState = STATE_FAIL;
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        // A close reaches only the listener; nothing is reported to the server and mState is left
        // as it is.
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }
}
