/*
 * Loads native ads from an API channel: startRequestAd chooses an app id and ad code, builds
 * NativeAds on the UI thread and loads it. Results come back through mDBTDelegate. Callbacks are
 * dropped after a timeout or when the activity is finishing. A failure is passed on one second
 * later. A success builds a stacked view layout and a field map that go to notifyRequestAdSuccess.
 * startShowAd shows the ad and forwards clicks on adsView to the SDK, and the lifecycle calls are
 * forwarded to NativeAds.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.view.NativeAds;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUFeedNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 多比特的原生广告
 */


public class DBTApiNativeAdapter extends DAUFeedNativeAdapter {
    // 是否为多比特的api渠道
    public final static boolean IS_DBT_API = true;
    /**
     * Created only inside startRequestAd's UI-thread post. It is null before the first request and
     * after onFinishClearCache.
     */
    private NativeAds mNativeAds;
    private long time;
    /**
     * Cleared at each request start and set only in onRecieveSuccess; isLoaded reports it.
     */
    private boolean isRequsetSuccess = false;
    private static String TAG ="DBTApi Native";
    public static  final int ADPLAT_ID = 0;

    public DBTApiNativeAdapter(Context ctx, DAUNativeConfig DAUZqNativeAdzConfig, DAUAdPlatDistribConfig ration, DAUFeedNativeCoreListener adViewCoreListener) {
        super(ctx, DAUZqNativeAdzConfig, ration, adViewCoreListener);
    }

    public boolean startRequestAd() {
        log(" 广告开始");
        // The configured value is "appId,adCode"; for example "100,200" yields appId 100 and
        // adcodeId 200, and any parts after the second are ignored.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // Platform 521 ignores the configured ids and always uses fixed values.
        if (521 == adPlatConfig.platId){
            adIdVals = new String[]{"1","1"};
        }
        if (527 == adPlatConfig.platId){
            log(" adzConfig.adzCode : " + adzConfig.adzCode);
            // Platform 527 picks fixed ids by zone code; any other code keeps the configured
            // values.
            if (TextUtils.equals(adzConfig.adzCode,"NATIVE_BIG")){
                adIdVals = new String[]{"1","10000"};
            }else if (TextUtils.equals(adzConfig.adzCode,"NATIVE_VIDEO")){
                adIdVals = new String[]{"1","10001"};
            }
        }

        isRequsetSuccess = false;
        if (adIdVals.length >= 2) {
            final String appId = adIdVals[0];
            final String adcodeId = adIdVals[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adcodeId)) {
                return false;
            }

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // The API id is taken from index 1 of the array looked up for this platform.
                int[] dbtApiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
                final int apiId = dbtApiIds[1];
                DAULogger.LogDByDebug("apiId : " + apiId);
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNativeAds = new NativeAds(ctx, apiId, appId, adcodeId, mDBTDelegate);
                            mNativeAds.load();
                        }
                    });
                    // True means the load has only been dispatched to the UI thread; the outcome
                    // arrives through mDBTDelegate.
                    return true;
                }
                return false;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    public boolean isLoaded() {
        return isRequsetSuccess;
    }

    @Override
    public void startShowAd() {
        super.startShowAd();
        notifyShowAd();
        // This requires a prior startRequestAd; after onFinishClearCache, mNativeAds is null.
        mNativeAds.show();

        if (adsView != null) {
            // The whole container forwards its clicks to the SDK, which in turn reports onClicked.
            adsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNativeAds.click();
                }
            });
        }

    }

    @Override
    public void onResume() {
        if (mNativeAds != null) {
            mNativeAds.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mNativeAds != null) {
            mNativeAds.onPause();
        }
        super.onPause();
    }

    public void onFinishClearCache() {
        if (mNativeAds != null) {
            mNativeAds.onDestroy();
            // isRequsetSuccess is reset only when an ad object existed.
            mNativeAds = null;
            isRequsetSuccess = false;
        }
    }

    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log (String msg){
        // TAG is static, so it is rewritten on each call with this adapter's platId and is shared
        // by every instance.
        TAG = adPlatConfig.platId+"------DBTApi Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }



    DBTDelegate mDBTDelegate = new DBTDelegate() {

        @Override
        public void onRecieveFailed(View view, final String code ) {
            // isTimeOut comes from the superclass; late results and results for a finishing
            // activity are dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + code);
            // Uses a Handler on the callback thread, so that thread must have a Looper; the
            // failure is passed on after one second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(code);
                }
            } , 1000);

        }

        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            // isLoaded turns true only after requestSuccess has built the map and handed it to
            // notifyRequestAdSuccess.
            requestSuccess(view);
            isRequsetSuccess = true;
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            // Only clicks are reported onward; display, close and completion are only logged.
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd ");

        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");


        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }
    };

    private void requestSuccess(View mediaView){
        // All views are added to one FrameLayout and stack on top of each other.
        FrameLayout parent = new FrameLayout(ctx);
        parent.addView(mediaView);
        log("request success");
        ImageView icon = new ImageView(ctx);

        String mIconPath = (String)mNativeAds.getBundle().get("icon");
        log("request success iconFile : "+mIconPath);
        if (!TextUtils.isEmpty(mIconPath)) {
            // The icon path is relative to the local file directory. The icon is added only if the
            // file exists, but icon_view is put in the map either way.
            File file      = new File(FileUtils.getLocatDirPath() + File.separator + mIconPath);
            log("request success file.exists() : "+file.exists());
            if (file.exists()) {
                icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                parent.addView(icon);
            }
        }
        TextView text = new TextView(ctx);
        text.setText(TypeUtil.ObjectToString(mNativeAds.getBundle().get("title")));
        parent.addView(text);

        TextView content = new TextView(ctx);
        content.setText(TypeUtil.ObjectToString(mNativeAds.getBundle().get("text")));
        parent.addView(content);


        Button btn = new Button(ctx);
        // The button does not handle clicks itself; it is passed as active_view.
        btn.setClickable(false);
        parent.addView(btn);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ration_name", "多比特");
        map.put("company", "DBT");
        map.put("parent_view", parent);
        // media_view 添加到 parent_view
        map.put("media_view", mediaView);
        // 点击区域View 也要添加到 parent_view中
        map.put("active_view", btn);
        // icon的View
        map.put("icon_view", icon);
        // title的View
        map.put("title_view", text);
        // 副标题的view
        map.put("subtitle_view", content);
        // 点击按钮上的文字
        map.put("click_button_txt", "打开");
        // 广告数据类型
        map.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        notifyRequestAdSuccess(map);
    }
}
