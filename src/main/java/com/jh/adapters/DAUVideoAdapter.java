/*
 * Serves as the shared base for video ad adapters: startloadVideo checks a series of gates, arms a
 * timeout, and asks the subclass to start its request through startRequestAd. The subclass then
 * reports back through the notify methods. Load results are delivered through mHandler no sooner
 * than 500 ms after the request starts, and only the first of success, failure or timeout takes
 * effect while mState is STATE_REQUEST. Counters are kept in NumUtil under type codes 0 (request
 * started), 1 (loaded), 2 (shown), 3 (clicked) and 16 (completed). Closing an ad puts the state
 * back to STATE_START and starts a new load on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.NumUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {

    protected DAUVideoCoreListener coreListener;
    /**
     * Start time of the latest request. It stays zero until the first request, which lets the
     * interval gate pass.
     */
    private long mFirstRequestTime;
    private Handler mHandler;
    /**
     * Counts failures since the last successful load and is compared against mMaxReqFailTimes.
     */
    private int mFailTime = 0;
    private double mMaxReqFailTimes = 9999999;
    protected boolean isVideoClose;
    /**
     * Holds seconds; startloadVideo multiplies it by 1000 before the interval check.
     */
    protected double mReqInter = 0.0;
    /**
     * Once stopLoad sets this flag, nothing in this class clears it, so every later startloadVideo
     * call fails.
     */
    private boolean mStopLoad = false;
    /**
     * One fixed key, so every adapter that uses this class reads and writes the same stored
     * failure time, kept in seconds.
     */
    private static final String  KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzDatum, DAUAdPlatDistribConfig adconf,
                           DAUVideoCoreListener dpHuiVideoListener) {
        this.ctx = ctx;
        this.adzConfig = adzDatum;
        this.adPlatConfig = adconf;
        this.coreListener = dpHuiVideoListener;
        mHandler = new Handler();
        if (adconf.maxReqFailTimes > 0) {
            mMaxReqFailTimes = adconf.maxReqFailTimes;
        }
        // A non-zero subclass override wins over adconf.reqInter. It runs inside this constructor,
        // so the override cannot rely on subclass fields being set yet.
        if (getDelayReqTime() != 0){
            mReqInter = getDelayReqTime();
        }else {
            if (adconf.reqInter > 0) {
                mReqInter = adconf.reqInter;
            }
        }
        this.mStopLoad = false;
    }

    public abstract boolean startRequestAd();

    abstract public boolean isLoaded();

    abstract public void startShowAd();

    public void reSetConfig(DAUVideoConfig adzDatum, DAUAdPlatDistribConfig adconf) {
        adzConfig = adzDatum;
        adPlatConfig = adconf;
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void finish() {
        // Subclass cleanup runs before the listener is dropped.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * 结束时清理缓存
     */
    public abstract void onFinishClearCache();

    abstract public void onPause();

    abstract public void onResume();

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // This clears every pending post, including the timeout and any delayed result, so a
        // request in flight leaves mState at STATE_REQUEST.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void customCloseAd() {
        // Nothing in this class clears isVideoClose, so after the first call later calls return
        // here unless a subclass resets it.
        if (isVideoClose == true) {
            return;
        }
        isVideoClose = true;
        notifyCloseVideoAd();
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    /**
     * Cancels only the timeout and leaves any delayed success or failure post in place.
     */
    public void notifyCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority and percent set the rank, and platId adds a tiny tie-breaker; for example
        // priority 1, percent 0.5 and platId 521 give 150.000521.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    @Override
    public boolean handle(int position) {
        // Always returns false, because the result arrives later through the listener.
        startloadVideo();
        return false;
    }

    public void startloadVideo() {
        mState = STATE_START;
        // Assumes ctx is an Activity; any other Context throws ClassCastException here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        // The check is strict: with a limit of 3, four failed attempts are allowed and the fifth
        // is refused. Only a successful load resets the counter, so the refusal then persists.
        if (mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // For example, with mReqInter 30 and the last request 10 s ago, the remaining 20000 ms is
        // positive, so this call fails and no retry is scheduled.
        if (mReqInter > 0 && getRequestDelayTime((long) (mReqInter * 1000)) > 0) {
            mState = STATE_FAIL;
            return;
        }
        if (!canReaVideo()) {
            mState = STATE_FAIL;
            return;
        }

        // Stamped before the request so both the interval gate and the 500 ms floor measure from
        // this point.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before startRequestAd so that any result the subclass reports can
        // cancel it.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean stateRet = startRequestAd();
        if (stateRet) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            // When the subclass refuses synchronously, the timeout is cancelled so no second
            // failure fires. This path makes no listener call.
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }
    }

    /**
     * @return true 时请求间隔从上次保存的失败时间开始计算
     */
    public boolean isFailedReload(){
        // Overriding this to return true measures the interval from the shared stored failure time
        // instead of this adapter's last request.
        return false;
    }

    public void notifyShowAdError(int revenue, String desc) {
        reportShowAdError(revenue, desc);

    }

    /**
     * Returns the milliseconds still to wait, or 0 when there is no base time or the interval has
     * already passed.
     */
    private long getRequestDelayTime(long interTime) {
        long imRequdelaytime = mFirstRequestTime;
        if (isFailedReload()){
            imRequdelaytime = getLastFailedTime();
        }
        long nowLoadTime = System.currentTimeMillis();
        if (imRequdelaytime == 0) {
            return 0;
        } else {
            final long delayTime = imRequdelaytime + interTime;
            if (delayTime < nowLoadTime) {
                return 0;
            } else {
                DAULogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
                final long diff = delayTime - nowLoadTime;
                return diff;
            }
        }
    }

    private long getLastFailedTime(){
        int time = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME , 0);
        DAULogger.LogDByDebug("getLastFailedTime failedTime : " + time);
        // Converts stored seconds back to milliseconds; the long literal keeps the multiplication
        // from overflowing int.
        long nowLoadTime = time * 1000L;
        return nowLoadTime;
    }


    private boolean canReaVideo() {
        return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4);
    }


    private void setNumCount(int type) {
        // 按平台和广告位统计各类次数
        if (type == 2 || adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + type);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount("4_" + adzConfig.adzId + "_all_" + type);
        }

        if (type == 2 && adPlatConfig.platId == 521) {
            NumUtil.getInstance().setNumCount("4_521_show");
        }
    }

    public Double getShowNumPercent() {
        DAULogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        double showCount = NumUtil.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        // This is plain double division: 6 shows with percent 0.3 gives 20, and a percent of 0
        // gives Infinity or NaN.
        return showCount / adPlatConfig.percent;
    }

    public void notifyRequestAdFail(String msg) {
        long imReqReturnTime = System.currentTimeMillis() - mFirstRequestTime;
        long delayTime;
        // A result arriving 120 ms after the request start is delivered 500 ms later, at about 620
        // ms; one arriving after 500 ms or more goes out at once.
        if (imReqReturnTime >= 500) {
            delayTime = 0;
        } else {
            delayTime = 500;
        }
        final String error = msg;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayFail(error);
            }
        }, delayTime);
    }

    private void delayFail(String msg) {
        // Success, failure and timeout each move mState off STATE_REQUEST, so whichever arrives
        // first wins and the rest are ignored.
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(this.getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
            return;
        }
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(msg);
        setLoadFail("fail");
        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, msg);
        }
    }

    private void setLoadFail(String msg){
        DAULogger.LogDByDebug("setLoadFail  adapter: " + this);
        long curTime = System.currentTimeMillis() / 1000;
        // Stored as whole seconds in an int, and read back by getLastFailedTime for every adapter.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME , (int)curTime);
        mState = STATE_FAIL;
        mFailTime++;
    }
    public void notifyRequestAdSuccess() {
        long imReqReturnTime = System.currentTimeMillis() - mFirstRequestTime;
        long delayTime;
        if (imReqReturnTime >= 500) {
            delayTime = 0;
        } else {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    private void delaySuccess() {
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(this.getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
            return;
        }
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
        // A successful load clears the failure count, which lifts the mMaxReqFailTimes block.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (isCacheRequest()) {
            reportRequestAdScucess();
        }
        setNumCount(1);
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    public void notifyVideoStarted() {
        // Uses a null board id and orientation 0 when the subclass has none.
        notifyVideoStarted(null, 0);
    }

    public void notifyVideoStarted(String showBoradid, int scrOrient) {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoStarted");
        reportShowAd(showBoradid, scrOrient);
        setNumCount(2);
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        setNumCount(16);
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    private void closeAd() {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseVideoAd");
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }
    }

    public void notifyCloseVideoAd() {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseVideoAd");
        // Setting STATE_START makes any delayed load result still pending get ignored.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
        // The reload goes through startloadVideo, so all the gates apply again and it may fail
        // silently.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }
    }

    public void notifyVideoRewarded(String reward) {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoRewarded");
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    public void notifyClickAd() {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }

    }

    /**
     * Overrides return seconds, since the constructor stores the value directly in mReqInter.
     */
    public long getDelayReqTime(){
        return 0;
    }

    public int getDelayBackTime(){
        return 0;
    }

    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            DAULogger.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            // Fires getReqOutTime after the request starts and acts only if no result has arrived
            // yet.
            if (mState != STATE_REQUEST) {
                DAULogger.LogD(this.getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }

            setLoadFail("time out");
            reportTimeOutFail();
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(DAUVideoAdapter.this, "time out");
            }
        }
    };





}
