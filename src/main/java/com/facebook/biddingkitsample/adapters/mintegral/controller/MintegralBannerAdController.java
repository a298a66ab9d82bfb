/*
 * Runs a Mintegral banner through a bidding round. preLoadAd asks the bid manager for a price and
 * keeps the bid response, and receiveBidResult sends the win or loss notice for that response.
 * loadAd builds a banner view and loads it from the kept bid token, showAd places the view in the
 * root view, and finishAd removes and releases it. The calls are expected in that order, since
 * each one uses the response or view that the one before stored in fields. View work is posted to
 * the UI thread, so mContext must be an Activity.
 */
package com.facebook.biddingkitsample.adapters.mintegral.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Controller for handling and presenting Mintegral Banner Ads
 */
public class MintegralBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-MintegralBannerAdController";

    private Context mContext;
    private ViewGroup rootView;
    private DAUBiddingConfig bidConfig;
    private BidAdListener adapterBidAdListener;
    private MBBannerView mMBBannerView;
    /**
     * Price from the latest bid, 0 when no usable bid came back.
     */
    private double ecpm;
    /**
     * Bid response of the current round. Null means no usable bid, and then receiveBidResult sends
     * no notice and loadAd loads nothing.
     */
    private BidResponsed responsed;


    public MintegralBannerAdController(Context content, DAUBiddingConfig config) {
        this.mContext = content;
        bidConfig = config;

    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        this.rootView = viewGroup;
    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        this.adapterBidAdListener = bidAdListener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // adIdVals must hold at least three comma separated values, or indexing idVals[2] throws;
        // only the third value, the unit id, is used.
        String[] idVals = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + idVals[0]);
        Log.d(TAG, " setIDVals 1 : " + idVals[1]);
        Log.d(TAG, " setIDVals 2 : " + idVals[2]);
        // Clearing the previous round's response and price first keeps a failed bid from reusing
        // them.
        responsed = null;
        ecpm = 0;
        String mUnitid = idVals[2];
        //step6:预请求竞价结果（由CountDownLatch传递值）
        //BannerBidRequestParams中传入placementID（空）、广告位ID、宽和高
        BidManager mBidManager = new BidManager(new BannerBidRequestParams("",mUnitid, CommonUtil.getScreenWidth(mContext), CommonUtil.dip2px(mContext,56F)));
        mBidManager.setBidListener(new BidListennning() {

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "onFailed msg " + msg);
                // Both outcomes count the latch down once, so the waiting auction resumes either
                // way.
                countDownLatch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                Log.d(TAG, "onSuccessed bidResponsed " + bidResponsed);
                // A response is kept only when it has a non-empty token and price. The price
                // string is scaled by 100, so "0.35" gives an ecpm of 35.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    ecpm = Double.parseDouble(bidResponsed.getPrice())*100;
                    responsed = bidResponsed;
                }
                countDownLatch.countDown();
            }
        });
        mBidManager.bid();
    }

    @Override
    public double getPrice() {
        return  ecpm;
    }

    /**
     * The loss notice always uses the not-highest-price reason; secondPrice, failedReason and
     * bidResultExt are not read.
     */
    @Override
    public void receiveBidResult(boolean win, double secondPrice, int failedReason, Map<String, Object> bidResultExt) {
        if (responsed == null)
            return;

        if(win){
            responsed.sendWinNotice(UserAppHelper.curApp());
        }else {
            //***********loss报告***********
            //win为false，表示当前为loss的广告源
            responsed.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    /**
     * Reports onAdRequest, then on the UI thread creates a fresh banner view and loads it from the
     * stored bid token. Load success or failure is reported through the banner listener.
     */
    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if(adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
        String[] idVals = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + idVals[0]);
        Log.d(TAG, " setIDVals 1 : " + idVals[1]);
        Log.d(TAG, " setIDVals 2 : " + idVals[2]);
        String mUnitid = idVals[2];
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //step1~3:初始化BannerView，传入宽，高，广告位ID
                boolean isLand;
                // Landscape means the app's screen width is greater than its height.
                isLand = CommonUtil.getScreenWidth(UserAppHelper.curApp()) > CommonUtil.getScreenHeight(UserAppHelper.curApp());
                mMBBannerView = new MBBannerView(mContext);
                if(isLand){
                    // Landscape uses a fixed 320x50 banner size.
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                }else{
                    // Portrait width is the screen width in pixels divided by the display density,
                    // giving dp; 1080 px at density 3.0 gives 360.
                    mMBBannerView.init(new BannerSize(5, (int) (CommonUtil.getScreenWidth(mContext) / mContext.getResources().getDisplayMetrics().density), 56), "", mUnitid);
                }
                //step2:可选，设置是否显示关闭按钮
                mMBBannerView.setAllowShowCloseBtn(false);
                //step3:可选，设置为0取消轮播
                mMBBannerView.setRefreshTime(0);
                //step4:设置监听（必须）
                mMBBannerView.setBannerAdListener(new BannerAdListener() {

                    @Override
                    public void onLoadFailed(MBridgeIds ids, String errMsg) {
                        //load失败回调
                        Log.e(TAG, "onLoadFailed: " + errMsg);
                        if(adapterBidAdListener != null) {
                            adapterBidAdListener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds ids) {
                        Log.d(TAG, "onLoadSuccessed");
                        if(adapterBidAdListener != null) {
                            adapterBidAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onLogImpression(MBridgeIds ids) {
                        //SDK内部上报展示成功回调。
                        Log.d(TAG, "onLogImpression");
                        if(adapterBidAdListener != null) {
                            adapterBidAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onClick(MBridgeIds ids) {
                        // SDK 内部上报点击成功回调
                        Log.d(TAG, "banner Clicked");
                        if(adapterBidAdListener != null) {
                            adapterBidAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds ids) {
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds ids) {

                    }

                    @Override
                    public void showFullScreen(MBridgeIds ids) {
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds ids) {
                    }
                });

                    // The banner only starts loading when preLoadAd kept a bid response; without
                    // one, no load is requested.
                    if (mMBBannerView != null && responsed != null) {
                        //***********传入竞价结果***********
                        mMBBannerView.loadFromBid(responsed.getBidToken());
                    }


            }
        });
    }

    /**
     * Replaces whatever the root view holds with the banner, centered. With no root view, or no
     * banner view from loadAd, nothing is added.
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isLand;
                isLand = CommonUtil.getScreenWidth(UserAppHelper.curApp()) > CommonUtil.getScreenHeight(UserAppHelper.curApp());

                if (rootView != null) {
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams bannerLayoutParams = null;
                    if(isLand){
                        // The landscape box is 320x50dp, matching the size the view was built
                        // with; portrait fills the parent width at 56dp high.
                        bannerLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(),320F),CommonUtil.dip2px(UserAppHelper.curApp(),50F));
                    }else{
                        bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(UserApp.curApp(),56F));
                    }
                    // -1 is the value of RelativeLayout.TRUE, which turns the centering rule on.
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    if (mMBBannerView !=null) {
                        mMBBannerView.setLayoutParams(bannerLayoutParams);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }

    @Override
    public void finishAd() {
        freeAd();
    }

    /**
     * Detaches and releases the view on the UI thread and clears the field, so a later showAd adds
     * nothing until loadAd builds a new view.
     */
    private void freeAd() {
        Log.d(TAG, " freeAd");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    if (rootView != null) {
                        rootView.removeView(mMBBannerView);
                    }

                    mMBBannerView.release();
                    mMBBannerView = null;
                }
            }
        });
    }

}
