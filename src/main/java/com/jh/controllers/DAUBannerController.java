/*
 * Drives a banner ad slot: it owns a BannerCantiner container, builds banner adapters by
 * reflection into that container, and keeps one displaying adapter at a time, finishing the
 * previous one when a new one shows. Adapters report back through the DAUBannerCoreListener
 * methods here, which forward to the app's DAUBannerListener. A parallel bidding path reports
 * through the bidAdListener field and shows the bid adapter in the same container. The constructor
 * sets up config, adapter classes and bidding, then starts a bid request, while show begins the
 * waterfall request. pause and resume stop and rebuild the refresh timer, and onResume also
 * decides whether a loaded bid ad is shown.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/*
 * Desc : banner 二次封装服务
 */
public class DAUBannerController extends DAUWaterFallController implements DAUBannerCoreListener {
    /**
     * Container that every adapter draws into; close sets it to null and show then creates a new
     * instance, so callers must fetch it again through getAdView after each show.
     */
    BannerCantiner adView;
    String TAG = "DAUBannerController";
    DAUBannerListener callbackListener;
    Context ctx;
    RelativeLayout bidRootView;
    /**
     * -1 before any pause or resume, 0 after pause, 1 after resume; only 0 stops
     * bidAdListener.onAdLoaded from showing a bid ad.
     */
    int onResume = -1;


    public DAUBannerController(DAUBannerConfig config, Context ctx, DAUBannerListener callbackListener) {
        super();
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        this.AdType = "banner";
        config.AdType = AdType;
        // Adapter classes are looked up by the "banner" type set just above, and they are assigned
        // before super.init so that an init which maps platform IDs from adapters has the list to
        // scan.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(this.AdType);
        super.init(ctx);

        // bidAdListener is a field initializer, so it already exists when the constructor body
        // runs; it is registered only if this adz has no shared bid controller yet.
        initBid(ctx, bidAdListener);
        startRequestBid();
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    public void show() {
        // close always leaves adView null, so a new container is created on every show and the
        // null check below never finds an old one.
        close();
        if (adView == null){
            adView = new BannerCantiner(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        DAUAdzManager.getInstance().fbBannerRota=true;
        startRequestAd();
    }



    /**
     * Same as show, but first passes the memory flag to setHighMemorySDK.
     */
    public void show(boolean isHighMemory) {
        setHighMemorySDK(isHighMemory);
        close();
        if (adView == null){
            adView = new BannerCantiner(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        DAUAdzManager.getInstance().fbBannerRota=true;
        startRequestAd();
    }

    public void startRequestAd() {
		super.startRequestAd(0);
    }

    /**
     * Every banner adapter class must expose a public constructor taking (ViewGroup, Context,
     * DAUBannerConfig, DAUAdPlatDistribConfig, DAUBannerCoreListener). The adapter receives the
     * current container and this controller as its listener, so its events arrive in the callbacks
     * below. Any failure, including a missing constructor or a class that is not a
     * DAUBannerAdapter, is printed and yields null.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> clazz, DAUAdPlatDistribConfig adPlatDistribConfig) {
        try {
            Constructor<?> constructor = clazz
                    .getConstructor(ViewGroup.class, Context.class, DAUBannerConfig.class,
                            DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class);
            DAUAdsAdapter picAdapter = (DAUBannerAdapter) constructor
                    .newInstance(adView, ctx, config, adPlatDistribConfig, this);

            return picAdapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The refresh timer is rebuilt only when it was shut down and the current adapter has no
     * refresh period above 10 minutes (600000 ms); a timer that close set to null is not
     * recreated. Example: with a refresh time of 900000 ms, neither pause nor resume touches the
     * timer.
     */
    public void resume() {
        onResume = 1;
        if ((adapter == null || !(adapter instanceof DAUBannerAdapter)
                || ((DAUBannerAdapter) adapter).getBannerRefreshTime() <= 10 * 60 * 1000)
                && reqTimer != null) {
            if (reqTimer.isShutdown()) {
                reqTimer = null;
                reqTimer = Executors.newScheduledThreadPool(1);
                if (task != null) {
                    task = null;
                }
                task = new ReqAdTask();
                // A fresh single-thread scheduler is needed because a shut-down executor rejects
                // new tasks; the next request runs 5000 ms after resuming.
                reqTimer.schedule(task, 5000, TimeUnit.MILLISECONDS);
            }
        }
        if (null != adapter) {
            adapter.onResume();
        }
    }

    /**
     * Stops the same timer that resume rebuilds, under the same 10-minute condition, so the two
     * conditions must change together; shutdownNow also drops the pending ReqAdTask.
     */
    public void pause() {
        onResume = 0;
        if ((adapter == null || !(adapter instanceof DAUBannerAdapter)
                || ((DAUBannerAdapter) adapter).getBannerRefreshTime() <= 10 * 60 * 1000)
                && reqTimer != null) {
            reqTimer.shutdownNow();
        }
        if (null != adapter) {
            adapter.onPause();
        }
    }

    @Override
    public void close() {
        if (adapter != null) {
            // The old adapter's listener is cleared before finish, so it no longer points at this
            // controller.
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }
        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        if (task != null) {
            task = null;
        }
        // Detaching the container from its parent and setting it to null makes later onShowAd and
        // onShowBidAd calls return early until show builds a new one.
        if (adView != null) {
            adView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
            adView = null;
        }
    }

    public void destroy() {
        close();
        // Setting ctx to null after close also makes the show callbacks return early.
        ctx = null;
    }

    public boolean onBackPressed() {
        if (null != adapter) {
            return adapter.onBackPressed();
        }
        return false;
    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter banadapter) {
        // Loading alone does not make the adapter current; that happens in onShowAd.
        callbackListener.onReceiveAdSuccess();

    }

    @Override
    public void onReceiveAdFailed(DAUBannerAdapter banadapter, String error) {
        // A failed adapter is finished here without telling the app; failure reaches the app only
        // through notifyReceiveAdFailed.
        if (banadapter != null) {
            banadapter.setReaAdListener(null);
            banadapter.finish();
        }
    }

    @Override
    public void onShowAd(DAUBannerAdapter banadapter) {
        if (adView == null || ctx == null) {
            return;
        }
        // The close button needs all three conditions: the adapter's showCloseBtn flag, closeBtn
        // equal to 1 in config, and the ShowBannerCloseButton constant, which defaults to false
        // when absent.
        if (banadapter != null && banadapter.showCloseBtn && ((DAUBannerConfig) config).closeBtn == 1
                && ContantReader.getAdsContantValueBool("ShowBannerCloseButton", false)) {
            Button closeBt = getCloseButton(ctx, adView);
            adView.addView(closeBt);
        }
        log("onShowAd------this.adapter 111 : "+adapter);
        // The previously displaying adapter is finished before the new one takes its place, so
        // only one adapter stays current.
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }
        adapter = banadapter;
        log("onShowAd------this.adapter 222 : "+adapter);
        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUBannerAdapter banadapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter banadapter) {
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        callbackListener.onReceiveAdFailed(error);
    }

    /**
     * Returns the adapter's value when one is current; otherwise banCloseTime from config is read
     * as seconds, so 30 becomes 30000 ms.
     */
    private int getBannerCloseTime() {
        if (adapter != null) {
            return ((DAUBannerAdapter) adapter).getBannerCloseTime();
        }
        return new Double(((DAUBannerConfig) config).banCloseTime * 1000.0).intValue();
    }

    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            log("closeBtnClick------onClick : ");
            if (null != adView) {
                adView.setVisibility(View.GONE);
                pause();
                // The hide period is 60000 ms unless the close time is at least 15000 ms. Example:
                // 10000 gives 60000, and 20000 gives 20000.
                int closeTime = 60 * 1000;
                int bannerCloseTime = getBannerCloseTime();
                if (bannerCloseTime >= 15 * 1000) {
                    closeTime = bannerCloseTime;
                }
                log("closeBtnClick------closeTime "+closeTime);
                // new Handler() binds to the looper of the thread running onClick, so the delayed
                // resume runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        resume();
                        log("closeBtnClick------onClick adView : "+adView);
                        // During the delay, show or close may have replaced the container or set
                        // it to null.
                        if (null != adView) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }, closeTime);
            }
            // The app's onCloseAd fires on every click, even when there is no container to hide.
            callbackListener.onCloseAd();
        }
    };

    /**
     * Builds a 20 dp square button from the ic_ad_close drawable in the app's package.
     */
    private Button getCloseButton(Context context, View adlayout) {
        int closeImageID = getResourcesID(context, "drawable", "ic_ad_close");
        Drawable dr = context.getResources().getDrawable(closeImageID);
        Button adCloseBtn = new Button(context);
        adCloseBtn.setBackgroundDrawable(dr);
        adCloseBtn.setPadding(0, 0, 0, 0);
        adCloseBtn.setOnClickListener(closeBtnClick);
        int width = CommonUtil.dip2px(context, 20);
        int height = CommonUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);
        int topImageID = adlayout.getId();
        // -1 is View.NO_ID, so a container without an id gets the button at its own top-right
        // corner; otherwise the button is aligned to the top and right edges of the view with that
        // id. The -1 passed to addRule is RelativeLayout.TRUE.
        if (topImageID == -1) {
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            layoutparams.addRule(RelativeLayout.ALIGN_TOP, topImageID);
            layoutparams.addRule(RelativeLayout.ALIGN_RIGHT, topImageID);
        }
        layoutparams.setMargins(0, 0, 0, 0);
        adCloseBtn.setLayoutParams(layoutparams);
        return adCloseBtn;
    }

    private int getResourcesID(Context context, String folder, String name) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        // getIdentifier returns 0 when the app package has no resource of that name and type.
        return context.getResources().getIdentifier(name, folder, appinfo.packageName);
    }



    /**
     * Bid counterpart of onShowAd: it has no per-adapter showCloseBtn check, and the bid
     * controller's adapter becomes current without the previous one being finished here.
     */
    private void onShowBidAd() {
        if (adView == null || ctx == null) {
            return;
        }
        if (((DAUBannerConfig) config).closeBtn == 1
                && ContantReader.getAdsContantValueBool("ShowBannerCloseButton", false)) {
            Button closeBt = getCloseButton(ctx, adView);
            adView.addView(closeBt);
        }
        log("onShowBidAd------this.adapter 111 : "+adapter);
        adapter = getBidAdapter();
        log("onShowBidAd------this.adapter 222 : "+adapter);
        callbackListener.onShowAd();
    }


    BidAdListener bidAdListener = new BidAdListener() {
        @Override
        public void onAdBidAuction() {
            log("bidAdListener------onAdBidAuction  ");
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int platformId) {
            log("bidAdListener------onAdBidPrice  platform "+platformId);
        }

        @Override
        public void onAdRequest() {
            log("bidAdListener------onAdRequest  ");
            // The current container is handed to the bid controller as its root view when the
            // request starts, so a bid ad renders where waterfall ads do.
            setRootView(adView);
        }

        @Override
        public void onAdLoaded() {
            log("bidAdListener------onAdLoaded  ");
            // A load that arrives while paused is not shown.
            if (onResume == 0)return;
            showBid();
        }
        @Override
        public void onAdLoadFailed() {
            log("bidAdListener------onAdLoadFailed  ");
            // Both load failures and show failures hand control to checkRequestComplete.
            checkRequestComplete();
        }
        @Override
        public void onAdShow() {
            log("bidAdListener------onAdShow  ");
            // onShowBidAd runs first, so the bid adapter is already current when setBidShowSuccess
            // records the show.
            onShowBidAd();
            setBidShowSuccess();
        }
        @Override
        public void onAdClick() {
            log("bidAdListener------onAdClick  ");

        }

        @Override
        public void onAdCompleted() {
            log("bidAdListener------onAdCompleted  ");

        }

        @Override
        public void onAdShowFailed(String msg) {
            log("bidAdListener------onAdShowFailed  ");
            checkRequestComplete();
        }
        @Override
        public void onAdClosed() {
            log("bidAdListener------onAdClosed  ");

        }

        @Override
        public void onAdRewarded(String str) {
            log("bidAdListener------onAdRewarded reward : "+str);

        }
    };

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg );
    }
}
