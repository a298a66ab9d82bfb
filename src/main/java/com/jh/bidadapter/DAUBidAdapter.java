/*
 * Wraps one bidding ad controller (mCurrentAdController, supplied by a subclass) as a
 * DAUAdsAdapter. Bidding calls such as preLoadAd, loadAd, getBidPrice, receiveBidResult and showAd
 * are passed down to the controller. The controller's events come back through
 * adapterBidAdListener, which drops repeats using the shared flags isLoadBack, isShowBack and
 * isAdClosed, forwards the rest to the listener given in setAdListener and files the matching
 * reports. setConfig should run before any event because every log line reads adzConfig, and a
 * controller must exist before setAdListener, setRootView, preLoadAd, loadAd, showAd or finish.
 */
package com.jh.bidadapter;

import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 模板方法
 */
public class DAUBidAdapter extends DAUAdsAdapter {
    //子类需要重写
    String TAG = "DAUBidAdapter";
    /**
     * Controller that does the actual ad work; getBidPrice and receiveBidResult tolerate it being
     * null, the other delegating methods do not.
     */
    protected BaseAdController mCurrentAdController;
    protected boolean isCheck = false;
    protected String mAppId;
    protected String mPlacementId;
    protected DAUBiddingConfig bidConfig;
    protected BidAdListener controllerBidAdListener;
    /**
     * True once the current load has reported loaded or failed; cleared by a new request,
     * preLoadAd, loadAd and onAdClosed, so only the first outcome of each load is forwarded.
     */
    boolean isLoadBack = false;
    /**
     * Set by the first onAdShow after showAd clears it, so repeated show events are dropped.
     */
    boolean isShowBack = false;
    /**
     * Set by customClose and cleared by addFullScreenView, so each show forwards at most one
     * close.
     */
    private boolean isAdClosed;
    /**
     * Time in milliseconds of the latest click, set in onAdClick.
     */
    long clickTime = 0;
    boolean isResume = true;
    //控制器回调
    public BidAdListener adapterBidAdListener = new BidAdListener() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRequest();
            }
            reportRequestAd();
            // Clearing after the request lets the next loaded or failed event through.
            isLoadBack = false;
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            // A failure already reported for this load also blocks a late success, and the
            // reverse.
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoaded();
            }
            reportRequest();
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed isLoadBack: " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoadFailed();
            }
            reportRequestAdFail("");
        }

        @Override
        public void onAdShow() {
            log(" onAdShow ");
            if (isShowBack) {
                return;
            }
            // The flag is set before the close check, so a show that arrives after the ad was
            // closed is swallowed and stays swallowed until the next showAd.
            isShowBack = true;
            if (isAdClosed) {
                return;
            }
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShow();
            }
            reportShow();
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            clickTime = System.currentTimeMillis();
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdClick();
            }
            reportClick();
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdCompleted();
            }
            reportVideoCompletedAd();
        }

        @Override
        public void onAdShowFailed(String msg) {
            log(" onAdShowFailed ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShowFailed(msg);
            }
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isAdClosed : " + isAdClosed);
            // Closing goes through customClose, so an overlay touch and this event together
            // produce only one onAdClosed.
            isLoadBack = false;
            customClose();
        }

        @Override
        public void onAdRewarded(String msg) {
            log(" onAdRewarded ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRewarded(msg);
            }
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int price) {

        }

    };

    /**
     * Marks the load as settled, so later loaded or failed events from the controller are ignored.
     */
    public void setLoadBack() {
        this.isLoadBack = true;
    }

    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig bidConfig) {
        this.adzConfig = adzConfig;
        adPlatConfig = getPlatConfig(bidConfig);
    }

    /**
     * Only platformId and adIdVals are copied; the other fields of the new config keep their
     * defaults.
     */
    private DAUAdPlatDistribConfig getPlatConfig(DAUBiddingConfig bidConfig) {
        DAUAdPlatDistribConfig platConfig = new DAUAdPlatDistribConfig();
        platConfig.platId = bidConfig.platformId;
        platConfig.adIdVals = bidConfig.adIdVals;
        return platConfig;
    }

    //设置监听
    public void setAdListener(BidAdListener controllerBidAdListener) {
        this.controllerBidAdListener = controllerBidAdListener;
        // The controller reports to adapterBidAdListener, never straight to the caller's listener,
        // so filtering and reporting always run.
        mCurrentAdController.setAdListener(adapterBidAdListener);
    }

    public void setRootView(ViewGroup view) {
        mCurrentAdController.setRootView(view);
    }

    //广告预先加载
    public void preLoadAd(CountDownLatch cdl) {
        isLoadBack = false;
        mCurrentAdController.preLoadAd(cdl);
    }

    //获取竞价对应的当前Controller出价
    public double getBidPrice() {
        // No controller yet counts as a price of 0.
        if (mCurrentAdController == null) {
            return 0;
        }
        return mCurrentAdController.getPrice();
    }

    //设置竞价结果
    public void receiveBidResult(boolean successful, double responsePrice, int percentage, Map<String, Object> callbackMap) {
        if (mCurrentAdController != null) {
            mCurrentAdController.receiveBidResult(successful, responsePrice, percentage, callbackMap);
        }
    }

    //加载广告
    public void loadAd(Bid bid) {
        isLoadBack = false;
        mCurrentAdController.loadAd(bid);
    }

    public void showAd() {
        isShowBack = false;
        // The overlay goes up before the controller shows, so isAdClosed is already cleared when a
        // close event arrives.
        addFullScreenView();
        mCurrentAdController.showAd();
    }

    //包含用户点击广告右上角按钮后的效果
    public void addFullScreenView() {
        isAdClosed = false;
        // Only ad slot types 1 and 4 get the touch-to-close overlay; other types rely on the
        // controller's onAdClosed.
        if (adzConfig != null && (adzConfig.adzType == 1 || adzConfig.adzType == 4)) {
            FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    customClose();
                }
            });
        }
    }

    private void customClose() {
        // Whichever comes first, the overlay touch or the controller close, is forwarded; the
        // second is ignored.
        if (isAdClosed) {
            return;
        }
        isAdClosed = true;
        if (controllerBidAdListener != null) {
            controllerBidAdListener.onAdClosed();
        }
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    @Override
    public void finish() {
        mCurrentAdController.finishAd();

    }

    public boolean isCheck() {
        return isCheck;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + adzConfig.adzType + "-" + msg);
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyClickAd() {

    }

    @Override
    public void notifyRequestAdSuccess() {

    }

    @Override
    public void notifyRequestAdFail(String code) {

    }

    @Override
    public void notifyShowAdError(int type, String msg) {
        // Only show errors are reported; the other notify hooks do nothing.
        reportShowAdError(type, msg);
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onResume() {
        isResume = true;
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public boolean handle(int msg) {
        return false;
    }
}
