/*
 * Shows a Mintegral banner inside the host's root view for one ad platform slot. startRequestAd
 * parses the configured ids and makes sure the shared MintegralManager has initialised the SDK. It
 * then calls loadAd on the UI thread, which builds an MBBannerView sized for the screen and starts
 * a load. Results come back through mBannerAdListener, which reports success, failure, clicks and
 * closes to the base adapter and, on success, puts the view into rootView. onResume, onPause and
 * onFinishClearCache pass lifecycle events to the single banner view held in mMBBannerView.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

/**
 * 说明：横幅广告
 */
public class MintegralBannerAdapter extends DAUBannerAdapter {
    //渠道ID
    public final static int ADPLAT_ID = 661;
    /**
     * Static and rewritten by log with the configured platform id, so every banner adapter
     * instance shares one tag value.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";
    /**
     * Replaced on each loadAd call, so the lifecycle methods and the load-success callback act on
     * whichever view was created last.
     */
    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatCfg, DAUBannerCoreListener listener) {
        super(rootView, ctx, bannerConfig, adPlatCfg, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }

        // adIdVals is expected as appid,appkey,unitid. String.split drops trailing empty parts, so
        // "a,b," yields two elements and is rejected. "a,,c" passes with an empty appkey, which is
        // not checked here.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appid = ids[0];
        String appkey = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        // ctx is cast to Activity here and in the methods below, so the adapter relies on being
        // built with an Activity context.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid) || (ctx == null) || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the SDK is not ready, the load is deferred to the init callback.
                    // MintegralManager does not call it on init failure, so in that case no load
                    // starts from here.
                    if (MintegralManager.getInstance().isInit()) {
                        loadAd(unitid);
                    } else {
                        MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadAd(unitid);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    private void loadAd(String unitid) {
        boolean isPortrait = false;
        int width = CommonUtil.getScreenWidth(UserAppHelper.curApp());
        int height = CommonUtil.getScreenHeight(UserAppHelper.curApp());
        // isPortrait is set when the screen is wider than it is tall. For example, 1920x1080 gives
        // a fixed 320x50 dp banner, while 1080x1920 gives a full-width 56 dp banner.
        if (width > height) {
            isPortrait = true;
        }
        BannerSize bannerSize = null;
        mMBBannerView = new MBBannerView(ctx);
        RelativeLayout.LayoutParams params = null;
        if (isPortrait) {
            params = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(UserAppHelper.curApp(), 320),
                    CommonUtil.dip2px(UserAppHelper.curApp(), 50));
        } else {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(UserAppHelper.curApp(), 56));
        }
        // The banner is centered in the parent whichever size branch was chosen.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mMBBannerView.setLayoutParams(params);
        if (isPortrait) {
            bannerSize = new BannerSize(BannerSize.STANDARD_TYPE, 320, 50);
            mMBBannerView.init(bannerSize, "", unitid);
        } else {
            // Width is the screen width in pixels converted to dp and height is 56 dp, so both
            // values passed are dp and match the layout above.
            bannerSize = new BannerSize(BannerSize.DEV_SET_TYPE, (int) (BaseActivityHelper.getScreenWidth(UserAppHelper.curApp()) / UserAppHelper.curApp().getResources().getDisplayMetrics().density), 56);
            mMBBannerView.init(bannerSize, "", unitid);
        }
        mMBBannerView.setAllowShowCloseBtn(false);//控制显示关闭按钮
        mMBBannerView.setRefreshTime(0);//广告刷新频率
        mMBBannerView.setBannerAdListener(mBannerAdListener);
        // The load result is delivered to mBannerAdListener, and the view is not attached to
        // rootView until onLoadSuccessed.
        mMBBannerView.load();
    }


    @Override
    public void onResume() {
        if (null != mMBBannerView) {
            mMBBannerView.onResume();
        }
    }


    @Override
    public void onPause() {
        if (null != mMBBannerView) {
            mMBBannerView.onPause();
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Hands off to the base adapter's finish. Listener callbacks that arrive once isTimeOut is
        // set are ignored.
        finish();
    }

    @Override
    public void onFinishClearCache() {
        if ((ctx == null) || (((Activity) ctx).isFinishing())) {
            return;
        }
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMBBannerView) {
                    mMBBannerView.release();
                }
            }
        });
    }


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }


    BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
            // A result that comes after a timeout or after the Activity ends does not reach the
            // base adapter.
            if (isTimeOut || (ctx == null) || ((Activity) ctx).isFinishing()) {
                return;
            }
            String err = "id: " + mBridgeIds + " onAdLoadFailed 请求失败  msg:" + msg;
            log(err);
            notifyRequestAdFail(err);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            if (isTimeOut || (ctx == null) || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("id: " + mBridgeIds + " onAdLoadSuccess 请求成功");
            // Success is reported before the view is attached, and attaching runs on the UI
            // thread.
            notifyRequestAdSuccess();
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rootView != null) {
                            // Clearing first keeps only this banner in rootView. notifyShowAd
                            // fires only when the view was actually added.
                            rootView.removeAllViews();
                            rootView.addView(mMBBannerView);
                            notifyShowAd();
                        }
                    } catch (Exception e) {
                        log("addView err:" + e);
                    }
                }
            });

        }

        // Impression, leave-app and full-screen events are only logged. Only load results, clicks
        // and closes reach the base adapter.
        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLogImpression==");
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdClicked 点击广告");
            notifyClickAd();

        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdDismissed 关闭广告");
            // Closing the banner is reported to the base adapter as an ad close.
            notifyCloseAd();

        }
    };
}
