/*
 * Loads one InMobi banner for the banner slot from a config string holding an app id and a
 * placement id. startRequestAd parses the ids and checks that the SDK is initialised. It then
 * builds an InMobiBanner on the UI thread inside a 320x50 dp RelativeLayout and loads it.
 * bannerAdListener reports each outcome to the base adapter and, on success, passes the container
 * to addAdView. mBanner and adContainer are shared by the request, the listener, the pause and
 * resume hooks and onFinishClearCache, which releases them.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

import java.util.Map;

/**
 * Inmobi banner广告加载adapter
 *
 */
public class InmobiBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 106;

    private InMobiBanner mBanner;
    private RelativeLayout adContainer;
    /**
     * Placement id, parsed from the second field of adIdVals on each request.
     */
    private Long mPid;

    public InmobiBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read as "appId,placementId"; for example "abc,123" gives appId "abc" and
        // placement 123. Fewer than two fields means no request, and a non-numeric second field
        // makes Long.parseLong throw NumberFormatException out of this method.
        String[] pidVals = adPlatConfig.adIdVals.split(",");

        if (pidVals.length < 2) {
            return false;
        }

        String appId = pidVals[0];
        mPid = Long.parseLong(pidVals[1]);
        log("pid : " + mPid);

        // ctx is cast to Activity here and below, so this adapter needs an Activity context; a
        // finishing activity stops the request.
        if (TextUtils.isEmpty(appId) || mPid == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If the SDK is not ready yet, initialisation is started with no listener and this attempt
        // returns false. A banner is only requested on a call where isInit() already reports true.
        if (!InmobiInitManager.getInstance().isInit()) {
            InmobiInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner and its container are views, so they are built and loaded on the UI
                // thread.
                mBanner = new InMobiBanner(ctx, mPid);
                // With auto refresh off, each banner shown comes from an explicit load() made by
                // this adapter.
                mBanner.setEnableAutoRefresh(false);
                mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                mBanner.setListener(bannerAdListener);
                adContainer = new RelativeLayout(ctx);
                // For example, at density 2.0 the 320x50 dp size becomes 640x100 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(320), dp2px(50));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.setLayoutParams(params);

                if (mBanner != null) {
                    // The same params give the banner the container's fixed size and centre it.
                    adContainer.addView(mBanner, params);

                    if (mBanner != null) {
                        mBanner.load();
                    }
                }
            }
        });


        // true only means the load was posted; the result arrives later through bannerAdListener.
        return true;
    }


    /**
     * Shared by every banner this adapter builds; onFinishClearCache sets it to null.
     */
    private BannerAdEventListener bannerAdListener = new BannerAdEventListener() {

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");

        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            // Results that arrive after a timeout or after the activity starts finishing are
            // dropped, so a request already given up reports nothing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadSucceeded");
            // Success is reported first, and then the prepared container is handed over for
            // display.
            notifyRequestAdSuccess();
            addAdView(adContainer);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());

            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdDisplayed(InMobiBanner banner) {
            log("onAdDisplayed");

        }

        @Override
        public void onAdDismissed(InMobiBanner banner) {
            log("onAdDismissed");
            notifyCloseAd();

        }

        @Override
        public void onAdClicked(InMobiBanner banner, Map<Object, Object> interactionParams) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(InMobiBanner inMobiBanner) {
            log("onAdImpression");
            // The SDK impression callback, not onAdDisplayed, is what counts as the banner being
            // shown.
            notifyShowAd();
        }
    };

    @Override
    public void onResume() {
        // Forwards the host's lifecycle to the live banner, if one exists.
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    /**
     * Drops the listener and the container, then destroys the banner, so a later request has to
     * build everything again.
     */
    @Override
    public void onFinishClearCache() {
        if (bannerAdListener != null) {
            bannerAdListener = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public void requestTimeOut() {

    }

    private void log(String msg) {
        String TAG = "------Inmobi Banner ";
        // Log lines carry the platform id first, so output from different platforms can be told
        // apart.
        DAULogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private int dp2px(int value) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, so the result is 5.
        return (int) (value * scale + 0.5f);
    }
}
