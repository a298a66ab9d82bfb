/*
 * Unlike the banner and interstitial bases, its callbacks run on whatever thread the network calls
 * them on, and it keeps the default handle(), which always reports the request. mState lets only
 * the first success or failure of a request reach the listener; shows and clicks are not gated.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUFeedNativeCoreListener;

import java.util.HashMap;

/**
 * Base for native (feed) adapters: a loaded ad is handed on as a map of its views and texts. No
 * native controller drives it in this app.
 */
public abstract class DAUFeedNativeAdapter extends DAURequestAdapter {

    protected DAUFeedNativeCoreListener coreListener;
    // 广告视图，点击上报
    protected View adsView;

    public DAUFeedNativeAdapter(Context context, DAUNativeConfig config,
                                DAUAdPlatDistribConfig platConfig, DAUFeedNativeCoreListener listener) {
        this.ctx = context;
        this.adzConfig = config;
        this.adPlatConfig = platConfig;
        this.coreListener = listener;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A network with no views or texts to hand over still succeeds, with an empty map.
        notifyRequestAdSuccess(new HashMap<String, Object>());
    }

    public void notifyRequestAdSuccess(HashMap<String, Object> ad) {
        // Ignored unless a request is running, so a late fill after a timeout or failure is
        // dropped.
        if (mState != STATE_REQUEST) {
            return;
        }
        stopTimer();
        mState = STATE_SUCCESS;
        // Fill is always reported here, not only for cache requests.
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this, ad);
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
        // Shows and clicks are reported even after finish(); only the listener call needs it.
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

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }
}
