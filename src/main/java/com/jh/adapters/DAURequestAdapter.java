package com.jh.adapters;

/**
 * Base for splash and native (feed) adapters: handle() starts one request under the timeout; the
 * subclass reports its outcome to its core listener.
 */
public abstract class DAURequestAdapter extends DAUAdsAdapter {

    public abstract boolean startRequestAd();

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
        reportRequestAd();
        return true;
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMsg) {
        reportShowAdError(errorCode, errorMsg);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
