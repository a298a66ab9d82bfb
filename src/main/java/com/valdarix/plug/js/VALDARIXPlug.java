/*
 * Static bridge between the Cocos2d-x JavaScript game and the Android ad, payment, login,
 * analytics and configuration services. JavaScript calls the public static methods, which forward
 * to VALDARIXConfigure, VALDARIXAds, VALDARIXPay or VALDARIXLogin, and the on*Callback methods
 * carry results back into JavaScript. Every call shares two static fields, gameActivity and
 * appActivity, so setGameActivity and the assignment of appActivity must happen before anything
 * else is invoked. Most calls that touch ads, payment or dialogs first check the activity with
 * isEmpty and then post their work to the UI thread. Results bound for JavaScript are posted to
 * the GL thread through sendMessageToJS, or handed straight to AppActivity static methods for
 * payment, login and rewarded video.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VALDARIXPlug {

    /**
     * Activity used as context by most calls, set by setGameActivity and read through
     * getGameActivity. goEvaluate, goFeedBack and both share overloads read the field directly, so
     * they skip the isEmpty check.
     */
    private static Activity gameActivity;
    private static Object lock = new Object();
    public static String TAG = "SDK相关广告:::::";

    /**
     * Public field that the host must assign before onBackPressed or sendMessageToJS run; both
     * call runOnGLThread on it, so a null value throws NullPointerException there.
     */
    public static AppActivity appActivity;

    public static void setGameActivity(Activity act) {
        gameActivity = act;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }


    /**
     * 初始化
     */
    public static void initVALDARIX(final boolean isOpenSplash,final boolean isOpenBanner,final boolean isOpenInter,final boolean isOpenVedio, final boolean isOpenNative) {

        Log.i(TAG, "SDK相关广告:Android广告开始初始化initVALDARIX：");
        final Activity act = getGameActivity();
        // Returns silently when there is no activity or it is finishing, so nothing is initialised
        // and the caller gets no signal that the call was skipped.
        if (isEmpty(act)) return;

        // The whole sequence runs on the UI thread in a fixed order: main activity registration
        // and in-game payment setup come first, then the ad wrapper is initialised with the five
        // enable flags, and only after that does DbtAdSdkManager start requesting ads.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXConfigure.initMainAct(act);
                VALDARIXConfigure.registerActivity(act);
                VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
                VALDARIXAds.getInstance().initAds(act,isOpenSplash,isOpenBanner,isOpenInter,isOpenVedio,isOpenNative);
                DbtAdSdkManager.getInstance().startRquestAds(act);
                Log.i(TAG, "SDK相关广告:Android广告初始化initDBTSDK完毕：");
            }
        });
    }


    public static void onBackPressed() {

        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        // Unlike the other entry points, this one posts to the Cocos2d-x GL thread, using
        // appActivity for the posting while passing gameActivity to the exit call.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXConfigure.exit(act, new ExitDelegate() {
                    @Override
                    public void showExit() {
                        // showExit is the only delegate method implemented; when it fires, Gson
                        // turns this one-entry map into {"code":0}, which JavaScript receives
                        // under the name onBackPressedCallback.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", 0);
                        onBackPressedCallback(getJsonString(map));
                    }
                });
            }
        });
    }

    public static String getChannel() {

        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    /**
     * Returns the same value as getChannel; the only difference is the debug log line.
     */
    public static String getAppChannel() {
        UserApp.LogD(TAG, "getAppChannel");
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    public static String getGameBanhao() {

        return VALDARIXConfigure.getGameBanhaoString();
    }


    public static void jumpToPrivacyPolicyView() {

        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        VALDARIXConfigure.jumpToPrivacyPolicyView(act);
    }

    public static void jumpToUserAgreementView() {

        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        VALDARIXConfigure.jumpToUserAgreementView(act);
    }


    /**
     * banner广告
     */
    public static void showBanner(final int pos) {


        // pos is forwarded unchanged to VALDARIXAds.showBanner; the work is posted to the UI
        // thread only after the activity check passes.
        Log.i(TAG, "SDK相关广告:Android展示Banenr广告：" + pos);
        UserApp.LogD(TAG, "展示Banenr广告：" + pos);
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "SDK相关广告:Android展示Banenr：" + pos);
                VALDARIXAds.getInstance().showBanner(pos);
            }
        });


    }

    public static void hideBanner() {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().hideBanner();
            }
        });
    }

    /**
     * 插屏
     */
    public static boolean isInterstitialReady() {
        // Readiness is checked only for the fixed location "game", the same one the no-argument
        // showInters uses; other locations passed to showInters(String) are not checked by this
        // method.
        return VALDARIXAds.getInstance().isInterstitialReady("game");
    }

    public static void showInters() {
        showInters("game");
    }

    public static void showInters(final String location) {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showInters(location);
            }
        });
    }

    /**
     * Forwarded on the caller's thread with no activity check and no UI-thread posting.
     */
    public static void setTimeInterval(int second) {
        VALDARIXAds.getInstance().setTimeInterval(second);
    }

    /**
     * 激励视频
     */

    public static void playVideoAds() {
        final Activity act = getGameActivity();

        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().playVideoAds();
            }
        });
    }

    /**
     * Like isInterstitialReady, this runs synchronously on the caller's thread, so JavaScript gets
     * the boolean back as the return value.
     */
    public static boolean isVideoReady() {
        return VALDARIXAds.getInstance().isVideoReady();
    }

    /**
     * native
     */

    public static void showNativeAd() {
        showNativeAd(0);
    }

    public static void showNativeAd(final int adsPos) {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void removeNativeAd() {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * 支付
     */

    public static void buyProduct(final String productID,final String ext) {

        Log.i(TAG, "SDK相关支付:productID和ext："+productID + ext);
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "SDK相关支付:productID和ext222："+productID + ext);
                VALDARIXPay.getInstance().buyProduct(productID, ext);
            }
        });
    }

    public static void notifyProductResult(final String orderId) {
        Log.i(TAG, "notifyProductResult通知购买结果111：orderId:商品id：：" + orderId);
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "notifyProductResult通知购买结果222：orderId:商品id：：" + orderId);
                VALDARIXPay.getInstance().notifyProductResult(orderId);
            }
        });
    }

    public static void getFailedOrders() {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().getFailedOrders();
            }
        });
    }

    public static void loadProductInfo(final String strSkus) {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().loadProductInfo(strSkus);
            }
        });
    }

    public static String getProductInfo(final String productID) {
        final Activity act = getGameActivity();
        // With no usable activity this returns an empty string; otherwise the lookup runs
        // synchronously on the caller's thread rather than being posted like loadProductInfo.
        if (isEmpty(act)) return "";
        return VALDARIXPay.getInstance().getProductInfo(productID);

    }


    public static void jumpLeisureSubject() {
        VALDARIXConfigure.jumpLeisureSubject();
    }


    /**
     * Only the ad wrapper is notified here; configuration, payment and login receive no destroy
     * call from this method.
     */
    public static void onDestory() {
        VALDARIXAds.getInstance().onDestory();
    }

    /**
     * The activity result goes to VALDARIXConfigure first and then to the ad wrapper, both with
     * the same arguments.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
        VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to VALDARIXConfigure; the ad wrapper is not told.
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    //登陆
    public static void initLogin() {
        VALDARIXLogin.getInstance().init();
    }


    public static void login() {
        // Passes getGameActivity() straight through without the isEmpty check, so a null or
        // finishing activity reaches dbtLogin unchanged.
        VALDARIXLogin.getInstance().dbtLogin(getGameActivity());
    }

    public static void upDateInfo(String itemName, String itemData) {
        VALDARIXLogin.getInstance().upDateInfo(itemName, itemData);
    }

    public static String getCurrentLanguage(){
        // The activity reaches DevicesUtils unchecked, so a null gameActivity is passed on as
        // null.
        return DevicesUtils.getOsLanguage(getGameActivity());
    }

    public static void downDateInfo(String itemName) {
        VALDARIXLogin.getInstance().downDateInfo(itemName);
    }

    public static void loginOff() {
        VALDARIXLogin.getInstance().loginOff();
    }

    public static void clearDataSuccess(){VALDARIXLogin.getInstance().clearDataSuccess();}

    /**
     * 是否是欧盟
     */
    public static boolean isLocationInEea(){
        boolean isll = VALDARIXConfigure.isLocationInEea();
        UserApp.LogD(TAG, "isLocationInEea:" + isll);
        return isll;
    }



    /**
     * 展示欧盟
     */
    public static void showGDPRDialogInGame(){
        UserApp.LogD(TAG, "showGDPRDialogInGame");
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delegate only logs the result code, request code and message; nothing from
                // this dialog is sent back to JavaScript by this method.
                VALDARIXConfigure.showGDPRDialogInGame(act, new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int code, int requestCode, String msg) {
                        UserApp.LogD(TAG, "code:" + code+" requestCode:"+requestCode+" msg:"+msg);
                    }
                });
            }
        });

    }

    /**
     * 敏感词过滤
     */
    public static String checkSensitiveWord(String text){
        UserApp.LogD(TAG, "checkSensitiveWord:" + text);
        UserApp.LogD(TAG, "checkSensitiveWord result:" + VALDARIXConfigure.checkSensitiveWord(text));
        return VALDARIXConfigure.checkSensitiveWord(text);
    }


    /**
     * 获取在线配置参数
     */
    public static String getOnlineParamByKey(String key){
        UserApp.LogD(TAG, "getOnlineParamByKey:" + key);
        UserApp.LogD(TAG, "getOnlineParamByKey result:" + VALDARIXConfigure.getOnlineConfigParams(key));
        return VALDARIXConfigure.getOnlineConfigParams(key);
    }

    /**
     * goEvaluate
     */
    public static void goEvaluate(){
        UserApp.LogD(TAG, "goEvaluate");
        // Reads gameActivity directly, so the call goes ahead even when it is null or finishing.
        VALDARIXConfigure.goEvaluate(gameActivity);
    }

    /**
     * goFeedBack
     */
    public static void goFeedBack(){
        UserApp.LogD(TAG, "goFeedBack");
        // Same direct field read as goEvaluate, with no isEmpty check before showFeedback.
        VALDARIXConfigure.showFeedback(gameActivity);
    }

    public static int getOrganicInstall(){
        UserApp.LogD(TAG, "getOrganicInstall result:" + VALDARIXConfigure.getOrganicInstall());
        return VALDARIXConfigure.getOrganicInstall();
    }

    public static int getABChannelId(){
        UserApp.LogD(TAG, "getABChannelId");
        return VALDARIXConfigure.getABChannelId();
    }

    /**
     * 通用打点
     */
    public static void onEvent(String keyStr, String paramsKey,int paramsVal){
        VALDARIXConfigure.onEvent(keyStr,paramsKey,paramsVal);
    }

    /**
     * 单次事件打点
     */
    public static void onEventOnlyOnce(String keyStr,String paramsKey,int paramsVal){
        VALDARIXConfigure.onEventOnlyOnce(keyStr,paramsKey,paramsVal);
    }

    /**
     * 只有事件名
     */
    public static void onNewEvent(final String eventString){
        Log.i(TAG,"SDK相关打点onNewEvent："+eventString);
        VALDARIXConfigure.onNewEvent(eventString);
    }
    public static void onNewEvent(final String eventString, final String params_json){
        Log.i(TAG,"SDK相关打点onNewEvent222："+eventString+params_json);
        VALDARIXConfigure.onNewEvent(eventString,params_json);
    }


    public static void onNewEventDurationStart(String eventString){
        VALDARIXConfigure.onNewEventDurationStart(eventString);
    }

    public static void onNewEventDurationEnd(String eventString){
        VALDARIXConfigure.onNewEventDurationEnd(eventString);
    }

    public static void onNewEventOnlyOnce(String eventString){
        VALDARIXConfigure.onNewEventOnlyOnce(eventString);
    }

    public static void onNewEventOnlyOnce(String eventString,String params_json){
        VALDARIXConfigure.onNewEventOnlyOnce(eventString,params_json);
    }

    /**
     * 事件打点（持续计算时长的事件）
     */
    public static void onDuration(String keyStr,String paramsKey,int paramsVal){
        VALDARIXConfigure.onDuration(keyStr,paramsKey,paramsVal);
    }


    /**
     * 展示适龄提示
     */
    public static void showEligibleAgeAlertStatic(){
        VALDARIXConfigure.showEligibleAgeAlertStatic();
    }

    /**
     * 未成年限制等级
     */
    public static int getUnderAgeLimitLevelStatic(){
        return VALDARIXConfigure.getUnderAgeLimitLevelStatic();
    }

    public static void flushCurrentUserInfo(String key){
        UserApp.LogD(TAG, "flushCurrentUserInfo:" + key);
        VALDARIXConfigure.flushCurrentUserInfo(key);
    }

    public static void exitSystem(){
        UserApp.LogD(TAG, "exitSystem");
        Activity act = getGameActivity();
        // finish is attempted only when the activity exists, but System.exit(0) runs in every case
        // and ends the process at once, so nothing after this call runs.
        if(act != null){
            act.finish();
        }
        System.exit(0);
    }

    public static String getServerTimeByServerTimeZone(){
        long serverTime = VALDARIXConfigure.getServerTimeByServerTimeZoneStatic();
        UserApp.LogD(TAG, "getServerTimeByServerTimeZone:" + serverTime);
        // The long server time is converted to a string by TypeUtil with null as its default, so
        // JavaScript receives text here, while getServerTime returns the raw long.
        return TypeUtil.ObjectToStringDef(serverTime, null);
    }

    public static long getServerTime(){
        long serverTime = VALDARIXConfigure.getServerTimeStatic();
        UserApp.LogD(TAG, "getServerTime:" + serverTime);
        return serverTime;
    }

    private static String getJsonString(HashMap<String, Object> hashMap) {
        // A new Gson instance is created per call; for example, a map holding "code" with value 0
        // becomes {"code":0}.
        return new Gson().toJson(hashMap);
    }

    private static boolean isEmpty(Activity act) {
        // A finishing activity is treated the same as a missing one, so calls made during shutdown
        // are dropped after a debug log.
        if (act == null || act.isFinishing()) {
            UserApp.LogD(TAG, "Activity为空");
            return true;
        }
        return false;
    }


    public static void sendMessageToJS(final String func, final String jsonString) {
        DBTLogger.LogD(TAG, "sendMessageToJS func:" + func + " json:" + jsonString);


        // func is wrapped in double quotes, but jsonString is inserted as-is, so it must already
        // be a valid JavaScript expression. For example, func onBannerShowCallback with {"id":1}
        // gives window._jsNativeCallback && window._jsNativeCallback("onBannerShowCallback",
        // {"id":1}). The leading guard makes the script do nothing while _jsNativeCallback is not
        // yet defined.
        final String evl = String.format("window._jsNativeCallback && window._jsNativeCallback(\"%s\", %s)", func, jsonString);
        // The script text is built on the calling thread, while evalString runs on the Cocos2d-x
        // GL thread, where JavaScript is evaluated.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                DBTLogger.LogD(TAG, "sendMessageToJS func:" + func + " json:" + jsonString);
                Cocos2dxJavascriptJavaBridge.evalString(evl);
            }
        });

    }
    public static void sendMessageToJSLogin(final String jsonString) {
        // Login results skip the generic _jsNativeCallback path and go straight to
        // AppActivity.LoginSdk on the caller's thread, with no GL-thread posting here.
        AppActivity.LoginSdk(jsonString);
    }
    public static void sendMessageToJSVideo(Integer code) {
        DBTLogger.LogD(TAG, "sendMessageToJSVideo  code:" + code);
        // Maps the SDK code to the game's flag: 0 becomes videoOk(1) and any other value becomes
        // videoOk(0). A null Integer throws NullPointerException when it is unboxed for the
        // comparison.
        if (code==0){
            AppActivity.videoOk(1);
        }else {
            AppActivity.videoOk(0);
        }

    }

    public static void sendMessageToJSzhifu(final String func, final String jsonString) {
        DBTLogger.LogD(TAG, "sendMessageToJS func:" + func + " json:" + jsonString);

        // func appears only in the log; the payment JSON goes to AppActivity.zhiFuSuccess on the
        // caller's thread.
        AppActivity.zhiFuSuccess(jsonString);

    }




    //分享
    public static void share(final String tips,final String shareUrl) {
        // Both share overloads make the same three-argument call on gameActivity without isEmpty.
        // In the three-argument overload, des "Try it" and shareUrl "u" become the single text
        // "Try it\nu".
        VALDARIXConfigure.share(gameActivity,tips,shareUrl);
    }
    public static void share(final String title,final String des,final String shareUrl) {
        // The link goes into the shared text; the four-argument form takes an image path.
        VALDARIXConfigure.share(gameActivity,title,des + "\n" + shareUrl);
    }

    //定时推送添加
    public static void showDelayNotification(final String showStr) {
        VALDARIXConfigure.showDelayNotification(showStr);
    }


    //定时推送清除
    public static void clearLocalNotification(final String removeStr) {

        VALDARIXConfigure.clearLocalNotification(removeStr);
    }

    /**
     * Each callback from here on forwards its model string to sendMessageToJS under its own method
     * name, and JavaScript dispatches on that name. The exceptions are rewarded video, payment
     * result and the two login callbacks, which use the dedicated paths above.
     */
    public static void onSplashShowCallback(final String model) {sendMessageToJS("onSplashShowCallback", model);}
    public static void onSplashCloseCallback(final String model) {
        sendMessageToJS("onSplashCloseCallback", model);
    }
    public static void onSplashClickCallback(final String model) {
        sendMessageToJS("onSplashClickCallback", model);
    }
    public static void onBannerShowCallback(final String model) {
        sendMessageToJS("onBannerShowCallback", model);
    }
    public static void onBannerCloseCallback(final String model) {
        sendMessageToJS("onBannerCloseCallback", model);
    }
    public static void onBannerClickCallback(final String model) {
        sendMessageToJS("onBannerClickCallback", model);
    }
    public static void onInterstitialShowCallback(final String model) {
        sendMessageToJS("onInterstitialShowCallback", model);
    }
    public static void onInterstitialCloseCallback(final String model) {
        sendMessageToJS("onInterstitialCloseCallback", model);
    }
    public static void onInterstitialClickCallback(final String model) {
        sendMessageToJS("onInterstitialClickCallback", model);
    }
    public static void onVideoRewardedCallback(final Integer model) {
        // The Integer model is a result code, not JSON, and it goes through the 0-means-success
        // mapping of sendMessageToJSVideo.
        sendMessageToJSVideo(model);
    }
    public static void onReceiveNativeAdSuccessCallback(final String model) {
        sendMessageToJS("onReceiveNativeAdSuccessCallback", model);
    }
    public static void onReceiveNativeAdFailedCallback(final String model) {
        sendMessageToJS("onReceiveNativeAdFailedCallback", model);
    }
    public static void onShowNativeAdCallback(final String model) {
        sendMessageToJS("onShowNativeAdCallback", model);
    }
    public static void onClickNativeAdCallback(final String model) {
        sendMessageToJS("onClickNativeAdCallback", model);
    }
    public static void onNativeAdCloseCallback(final String model) {
        sendMessageToJS("onNativeAdCloseCallback", model);
    }
    public static void onNativeAdVisibleCallback(final String model) {
        sendMessageToJS("onNativeAdVisibleCallback", model);
    }
    public static void onPayResultCallback(final String model) {
        Log.i(TAG, "支付回调onPayResultCallback：：" + model);
        // Payment results bypass _jsNativeCallback; the name passed here shows up only in the log.
        sendMessageToJSzhifu("onPayResultCallback", model);
    }
    public static void onNotifyResultCallback(final String model) {
        sendMessageToJS("onNotifyResultCallback", model);
    }
    public static void onBackPressedCallback(final String model) {
        sendMessageToJS("onBackPressedCallback", model);
    }
    //登陆回调
    public static void onLoginSuccessCallback(final String model) {
        Log.d(TAG, "登陆成功jsonString："+model);

        // Success and failure both hand the raw JSON to LoginSdk through the same call, so the
        // receiving side must tell them apart from the payload itself.
        sendMessageToJSLogin( model);
    }

    public static void onLoginFaildCallback(final String model) {
        Log.d(TAG, "登陆失败jsonString："+model);
        sendMessageToJSLogin( model);
    }
    public static void onDownInfoCallback(final String model) {
        sendMessageToJS("onDownInfoCallback", model);
    }
    public static void onUpInfoCallback(final String model) {
        sendMessageToJS("onUpInfoCallback", model);
    }
    public static void loginOffCallBack(final String model) {
        sendMessageToJS("loginOffCallBack", model);
    }

    public static void getFailedOrdersByPlatCallback(final String model) {
        sendMessageToJS("getFailedOrdersByPlatCallback", model);
    }

    public static void getFixOrdersByPlatCallback(final String model) {
        sendMessageToJS("getFixOrdersByPlatCallback", model);
    }

}
