/*
 * Keeps a Handler bound to the main looper, so onMain works whatever thread builds the adapter.
 * Subclasses supply startRequestAd and onFinishClearCache and inherit empty onPause and onResume.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;

/**
 * Base for banner, interstitial, splash and native (feed) adapters: handle() starts one request
 * under the timeout (banner and interstitial adapters add their own steps); the subclass reports
 * its outcome to its core listener, through onMain where it must reach it on the main thread.
 */
public abstract class DAURequestAdapter extends DAUAdsAdapter {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract boolean startRequestAd();

    /**
     * 结束时清理缓存
     */
    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int adsId) {
        isTimeOut = false;
        mState = STATE_REQUEST;
        startTimer();
        if (!startRequestAd()) {
            stopTimer();
            mState = STATE_FAIL;
            return false;
        }
        // Unlike the banner and interstitial overrides, every started request is reported here.
        reportRequestAd();
        return true;
    }

    protected void onMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before onMain returns; from other threads
        // it is posted and runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMsg) {
        // Reported with no state check and no thread switch.
        reportShowAdError(errorCode, errorMsg);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
