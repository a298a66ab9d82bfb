/*
 * Exposes one static facade through which a game drives the SDK: startup, privacy consent and
 * runtime permissions, login and cloud data sync, purchases, statistics, notifications and
 * assorted helpers. Most methods log the call and then forward it, either to a manager fetched
 * through DBTClient.getManager or to a static helper. The class shares static state across calls.
 * The login configuration is built by loginInit and read by login, and the privacy listener and
 * permission helper are used during the consent flow. A one-shot flag guards the confirm page.
 * Setup runs through initSDK with an Application and a non-empty key, then initMainAct with the
 * main activity, then requestPermissions. The system-permission outcome reaches the SDK only when
 * the host forwards it to requestPermissionsResult.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valdarix.common.pay.ExitDelegate;
import com.valdarix.common.utils.AFInfoUtils;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.account.listener.LoginOffListener;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.helper.ThirdLoginOffHelper;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.login.ISyncInfoCallback;
import com.weltaria.common.login.ISyncInfoLoginCallback;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.SyncInfoManager;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTNotificationManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.UserFeedbackUtils;
import com.weltaria.pay.PayManagerCom;
import com.tallara.banhao.BanhaoAPI;
import com.tallara.common.statistic.NDStatisticHelper;
import com.tallara.feedback.FeedbackAPI;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统一推给cp用的SDK接口
 */
public class VALDARIXConfigure {
    private static final String TAG = "VALDARIXConfigure";

    /**
     * Built by loginInit and handed to DBTLoginManager by login(Activity, LoginDelegate). It stays
     * null until loginInit has run at least once.
     */
    private static LoginConfigBean loginConfigBean;
    /**
     * Set by setPrivacyDialogListener. When the user agrees to the privacy dialog in either branch
     * of requestPermissions, userAssent is called on it if it is non-null.
     */
    private static PrivacyDialogResultDelegate resultDelegate;
    /**
     * Created inside requestPermissions only on an agree path that needs a system prompt.
     * requestPermissionsResult forwards results to it, and each new prompt replaces the previous
     * helper in this field.
     */
    private static PermissionHelper mPermissionHelper;

    /**
     * Guards the confirm-page callback in the v2 privacy branch so its work runs at most once.
     * Nothing in this class sets it back to false, so later completions in the same process are
     * ignored.
     */
    private static boolean enterGame = false;

    /**
     * 初始化SDK
     *
     * @param application
     * @param appkey
     */
    public static void initSDK(Application application, String appkey) {
        // The app type is set before any argument check, so it is recorded even when
        // initialization stops early on bad input.
        UserAppHelper.setAppType(AppType.SDK);
        if (application == null) {
            Log.e(TAG, "Application is empty");
            return;
        }
        if (!(application instanceof Application)) {
            Log.e(TAG, "app is not Application");
            return;
        }
        // A null or empty appkey returns before anything else is initialized, so UserApp never
        // receives setInitSDKResult(true) and FirebaseManager is not started.
        if (TextUtils.isEmpty(appkey)) {
            Log.e(TAG, "AppKey is empty");
            return;
        }
        // Once the checks pass, the steps run in a fixed order. UserAppHelper receives the
        // application first. The appkey is then stored through UnionIdUtils and the GameID
        // preference is written as "9999". UserApp is initialized and marked as initialized, and
        // only then is FirebaseManager started.
        UserAppHelper.getInstance().init(application);
        UnionIdUtils.setDbtId(application, appkey);
        SharedPreferencesUtil.getInstance().setString(application, "GameID", "9999");
        UserApp.getInstance().initUserApp(application);
        UserApp.getInstance().setInitSDKResult(true);
        initFirebase(application);
        DBTLogger.PublicLogE("DBT_SDK init SDK_Version：" + "2.0.6"
                + ", Appkey：" + appkey + ", AppPackageName：" + application.getPackageName()
                + ", AppChannel：" + UserApp.getUmengChannel());
    }

    /**
     * 注册activity
     *
     * @param activity
     */
    public static void registerActivity(Activity activity) {
        // The activity is dereferenced for its class name, so a null activity throws here before
        // RegisterActivityHandler is reached.
        DBTLogger.PublicLogD("DBT_SDK registerActivity:" + activity.getClass().getName());
        RegisterActivityHandler.getInstance().registerActivity(activity);
    }

    /**
     * 初始化（FireBase）
     *
     * @param context
     */
    private static void initFirebase(Context context) {
        // The manager comes from the same DBTClient.getManager lookup used throughout this class.
        // init receives the Application that initSDK validated.
        FirebaseManager firebaseManager = DBTClient.getManager(FirebaseManager.class);
        firebaseManager.init(context);
    }

    /**
     * 初始化SDK，用来提供主活动
     *
     * @param activity
     */
    public static void initMainAct(final Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK initMainAct");

        ChannelUtil channelUtil = ChannelUtil.instance();
        channelUtil.getChannelLocal(); //读取本地渠道号

        // The stored main activity is what initPayInGameFirstSceneLoadEnd later hands to the pay
        // manager, so this method needs to run before that one.
        UserAppHelper.getInstance().setMainAct(activity);
        UserApp.initPayinit(activity);
        UserApp.initMainGameAct(activity);

        DBTLogger.PublicLogD("initMainAct");
        BaseActivityHelper.initGameStatic(activity);
    }

    /**
     * 申请权限
     *
     * @param act
     */
    public static void requestPermissions(Activity act) {
        //申请权限
        requestPermissions(act, new PermissionResultDelegate() {
            // This convenience overload only logs the outcome. The SDK's own post-privacy work,
            // initAfterPrivacy, still runs inside the two-argument overload it calls.
            @Override
            public void requestPermissionsSuccess() {
                DBTLogger.PublicLogD("DBT_SDK requestPermissionsSuccess");
            }

            @Override
            public void requestPermissionsFail() {
                DBTLogger.PublicLogD("DBT_SDK requestPermissionsFail");
            }
        });
    }

    /**
     * 设置回调
     *
     * @param resultDelegate
     */
    public static void setPrivacyDialogListener(PrivacyDialogResultDelegate resultDelegate) {
        // Only one listener is kept. A later call replaces the earlier one, and passing null stops
        // userAssent notifications.
        DBTLogger.PublicLogD("DBT_SDK setPrivacyDialogListener");
        VALDARIXConfigure.resultDelegate = resultDelegate;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(final Activity act, final PermissionResultDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK requestPermissions");
        // The useAppCommonInfoPage constant, default false, selects the PrivacyV2Manager flow or
        // the PrivacyManager flow. Both flows share the same agree path but handle the non-exit
        // refusal codes differently.
        boolean useAppCommonInfo = ConstantReader.getAdsContantValueBool("useAppCommonInfoPage", false);
        if (useAppCommonInfo) {
            DBTClient.getManager(PrivacyV2Manager.class)
                    .showPrivacy(act, new PrivacyDelegate() {
                        @Override
                        public void onComplete(int code, String msg) {
                            DBTLogger.LogD(TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                            // Code 0 ends the process at once through System.exit(0), so neither
                            // the delegate nor initAfterPrivacy is called.
                            if (code == 0) {
                                DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择不同意，退出游戏");
                                System.exit(0);
                            } else if (code == -1 || code == 11) {
                                UserApp.LogD(TAG, "时长后弹窗控制时");
                                DBTClient.getManager(PrivacyV2Manager.class).enterConfirmPage(act, new PrivacyDelegate() {
                                    @Override
                                    public void onComplete(int code, String msg) {
                                        // After the first completion sets enterGame, any further
                                        // completion does nothing. The delegate therefore hears
                                        // requestPermissionsFail from this page at most once per
                                        // process.
                                        if (!enterGame) {
                                            DBTLogger.LogD(TAG, "onComplete：" + msg);
                                            delegate.requestPermissionsFail();
                                            UserApp.getInstance().initAfterPrivacy(act);
                                            enterGame = true;
                                        }
                                    }
                                });
                            } else {
                                // Any code other than 0, -1 and 11 counts as agreement here. The
                                // listener is told before the permission decision below is made.
                                if (resultDelegate != null) {
                                    resultDelegate.userAssent();
                                }
                                DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                                // OnlinePermissionLimitDays decides whether the system prompt is
                                // shown. An empty value skips it, and a value that parses to zero
                                // or more also skips it. A negative value, or text that fails to
                                // parse and leaves delayTime at -1, leads to the prompt. Example:
                                // "3" gives 3 and skips the prompt, while "abc" throws, stays -1
                                // and prompts.
                                String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
                                int delayTime = -1;
                                if (TextUtils.isEmpty(delayTimeStr)) {
                                    DBTLogger.LogD(TAG, "未配置权限时间限制，开屏页不申请权限");
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                } else {
                                    try {
                                        delayTime = Integer.parseInt(delayTimeStr);
                                        DBTLogger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + delayTime);
                                    } catch (Exception e) {
                                        DBTLogger.LogE(TAG, "在线参数配置异常：" + delayTimeStr);
                                        e.printStackTrace();
                                    }
                                }
                                // Each skip path still reports success and runs initAfterPrivacy,
                                // so the game proceeds the same as after a granted prompt.
                                if (delayTime >= 0) {
                                    DBTLogger.LogD(TAG, "已配置权限时间限制大于-1，开屏页不申请权限...>" + delayTime);
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                }
                                // The helper is kept in the static field because its result
                                // arrives only when the host calls requestPermissionsResult.
                                // Without that forwarding, neither callback below is reached and
                                // initAfterPrivacy does not run on this path.
                                mPermissionHelper = new PermissionHelper(act, new PermissionInterface() {
                                    @Override
                                    public String[] getPermissions() {
                                        return Permissions.getPermissions();
                                    }

                                    @Override
                                    public void requestPermissionsSuccess() {
                                        DBTLogger.LogD(TAG, "权限申请成功，获得用户授权");
                                        delegate.requestPermissionsSuccess();
                                        UserApp.getInstance().initAfterPrivacy(act);
                                    }

                                    @Override
                                    public void requestPermissionsFail() {
                                        DBTLogger.LogD(TAG, "协议申请成功，用户没有授权");
                                        delegate.requestPermissionsFail();
                                        UserApp.getInstance().initAfterPrivacy(act);
                                        // On refusal, the frequency-control start time of the same
                                        // manager that showed the dialog is reset. The success
                                        // path leaves it unchanged.
                                        DBTClient.getManager(PrivacyV2Manager.class).resetPermissionFrequencyControlStartTime();
                                    }

                                    @Override
                                    public int getPermissionsRequestCode() {
                                        // The helper is given request code 1000 for this prompt.
                                        // requestPermissionsResult forwards whatever code arrives
                                        // without checking it.
                                        return 1000;
                                    }
                                });

                                // From here the delegate is notified asynchronously through the
                                // callbacks above, not before this method returns.
                                mPermissionHelper.requestPermissions();
                            }
                        }
                    });
        } else {
            // This flow mirrors the v2 flow except for two points. Code -1 enters the game
            // directly, and code 11 is not special. A refusal resets PrivacyManager instead of
            // PrivacyV2Manager.
            DBTClient.getManager(PrivacyManager.class)
                    .showPrivacy(act, new PrivacyDelegate() {
                        @Override
                        public void onComplete(int code, String msg) {
                            DBTLogger.LogD(TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                            if (code == 0) {
                                DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择不同意，退出游戏");
                                System.exit(0);
                            } else if (code == -1) {
                                UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，直接进入游戏，不进行授权提示。");
                                delegate.requestPermissionsFail();
                                UserApp.getInstance().initAfterPrivacy(act);
                            } else {
                                // Here every code other than 0 and -1 counts as agreement, so 11
                                // also reaches this path.
                                if (resultDelegate != null) {
                                    resultDelegate.userAssent();
                                }
                                DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                                // The same OnlinePermissionLimitDays rule as in the v2 branch
                                // applies: empty or zero-and-above skips the prompt, while
                                // negative or unparsable prompts.
                                String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
                                int delayTime = -1;
                                if (TextUtils.isEmpty(delayTimeStr)) {
                                    DBTLogger.LogD(TAG, "未配置权限时间限制，开屏页不申请权限");
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                } else {
                                    try {
                                        delayTime = Integer.parseInt(delayTimeStr);
                                        DBTLogger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + delayTime);
                                    } catch (Exception e) {
                                        DBTLogger.LogE(TAG, "在线参数配置异常：" + delayTimeStr);
                                        e.printStackTrace();
                                    }
                                }
                                if (delayTime >= 0) {
                                    DBTLogger.LogD(TAG, "已配置权限时间限制大于-1，开屏页不申请权限...>" + delayTime);
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                }
                                mPermissionHelper = new PermissionHelper(act, new PermissionInterface() {
                                    @Override
                                    public String[] getPermissions() {
                                        return Permissions.getPermissions();
                                    }

                                    @Override
                                    public void requestPermissionsSuccess() {
                                        DBTLogger.LogD(TAG, "权限申请成功，获得用户授权");
                                        delegate.requestPermissionsSuccess();
                                        UserApp.getInstance().initAfterPrivacy(act);
                                    }

                                    @Override
                                    public void requestPermissionsFail() {
                                        DBTLogger.LogD(TAG, "协议申请成功，用户没有授权");
                                        delegate.requestPermissionsFail();
                                        UserApp.getInstance().initAfterPrivacy(act);
                                        // The reset targets PrivacyManager, matching the manager
                                        // that showed the dialog in this branch.
                                        DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();
                                    }

                                    @Override
                                    public int getPermissionsRequestCode() {
                                        return 1000;
                                    }
                                });

                                mPermissionHelper.requestPermissions();
                            }
                        }
                    });
        }
    }

    /**
     * 权限处理结果回调界面
     */
    public static void requestPermissionsResult(int requestCode,
                                                String[] permissions, int[] grantResults) {
        DBTLogger.PublicLogD("DBT_SDK requestPermissionsResult");
        // The helper exists only after an agree path that needed a prompt. Before that, results go
        // only to PermissionRequestManager.
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }

        // This call always runs, even when a helper is present, so both the helper and
        // PermissionRequestManager see the same result.
        DBTClient.getManager(PermissionRequestManager.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 玩家登录初始化
     */
    public static void loginInit() {
        DBTLogger.PublicLogD("DBT_SDK loginInit");
        // Each call replaces the config with a fresh object. Platforms not configured on this call
        // are absent even if an earlier call had set them.
        loginConfigBean = new LoginConfigBean();
        // Values come from DBTConstantReader keys. A platform entry is set only when both its id
        // and its key or secret are non-empty; otherwise a log line is written and the entry stays
        // unset.
        String qqId = DBTConstantReader.getValue("qqAppId");
        String qqKey = DBTConstantReader.getValue("qqAppKey");
        String wxId = DBTConstantReader.getValue("wxAppId");
        String wxSecret = DBTConstantReader.getValue("wxAppSecret");

        if ((!TextUtils.isEmpty(qqId)) && (!TextUtils.isEmpty(qqKey))) {
            loginConfigBean.setQq(new LoginConfigBean.PlatformConfigBean(qqId, qqKey));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，QQ参数没有配置");
        }

        if ((!TextUtils.isEmpty(wxId)) && (!TextUtils.isEmpty(wxSecret))) {
            loginConfigBean.setWx(new LoginConfigBean.PlatformConfigBean(wxId, wxSecret));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，微信参数没有配置");
        }

        // 初始化登录管理器
        DBTLoginManager loginManager = DBTClient.getManager(DBTLoginManager.class);
        // init takes no arguments, so the config reaches the login manager only through
        // login(Activity, LoginDelegate).
        loginManager.init();
    }

    /**
     * 玩家登录
     */
    public static void login(ISyncInfoLoginCallback callback) {
        DBTLogger.PublicLogD("DBT_SDK login");
        // This overload goes through SyncInfoManager and does not use loginConfigBean, unlike the
        // Activity overload below.
        SyncInfoManager syncInfoManager = DBTClient.getManager(SyncInfoManager.class);
        syncInfoManager.login(callback);
    }

    /**
     * 玩家登录
     *
     * @param act
     * @param delegate
     */
    public static void login(Activity act, LoginDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK login");
        DBTLoginManager loginManager = DBTClient.getManager(DBTLoginManager.class);
        // loginConfigBean is passed as it stands, which is null if loginInit was never called.
        loginManager.login(act, loginConfigBean, delegate);
    }

    /**
     * 下载用户信息 / 同步
     *
     * @param key
     */
    public static void loginGetUserData(String key, ISyncInfoCallback callback) {
        // Download and upload both go through the same SyncInfoManager and are keyed by the
        // caller's string. Results come back only through the callback.
        SyncInfoManager syncInfoManager = DBTClient.getManager(SyncInfoManager.class);
        syncInfoManager.downloadInfo(key, callback);
    }

    /**
     * 上传用户信息
     *
     * @param key   上传的key
     * @param value 上传的value值
     */
    public static void loginUpUserData(String key, String value, ISyncInfoCallback callback) {
        SyncInfoManager syncInfoManager = DBTClient.getManager(SyncInfoManager.class);
        syncInfoManager.uploadInfo(key, value, callback);
    }

    /**
     * 玩家注销
     *
     * @param listener 注销结果回调
     */
    public static void doAccountLoginOffStatic(LoginOffListener listener) {
        DBTLogger.LogD(TAG, "游戏调用 doLoginOffStatic 注销 ");
        // Log-off goes to the ThirdLoginOffHelper singleton. doAccountLoginOffSuccessStatic later
        // reports success to the same singleton.
        ThirdLoginOffHelper.getInstance().doLogOff(listener);
    }

    /**
     * 通知注销成功
     */
    public static void doAccountLoginOffSuccessStatic() {
        DBTLogger.LogD(TAG, "游戏调用 doLoginOffSuccessStatic 注销成功 ");
        ThirdLoginOffHelper.getInstance().doLogOffSuccess();
    }

    /**
     * 获取用户数据
     *
     * @param activity
     * @return 始终返回null
     */
    public static UserInfo getUserInfo(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK getUserInfo");
        return null;
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param delegate
     */
    public static void exit(Activity activity, ExitDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK exit");
        // When the pay manager supports exit, it handles exit itself and the game's delegate is
        // not called. Otherwise the game's showExit is invoked.
        boolean isSupportExit = PayManagerTemplate.getInstance().supportExit();
        if (isSupportExit) {
            PayManagerTemplate.getInstance().exit(activity);
        } else {
            delegate.showExit();
        }
    }

    /**
     * Activity结果回调，转发给内购和登录
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBTLogger.PublicLogD("DBT_SDK onActivityResult");
        // Every result goes to the pay manager first and then to the login manager. There is no
        // filtering by requestCode here.
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        DBTLoginManager loginManager = DBTClient.getManager(DBTLoginManager.class);
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化内购SDK，在开屏页调用
     */
    public static void initPayInStartAct(Context context) {
        UserApp.initPayInStartAct(context);
    }

    /**
     * 初始化内购SDK，在首个场景加载后调用
     */
    public static void initPayInGameFirstSceneLoadEnd(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK initPayInGameFirstSceneLoadEnd");
        // The allow-show-inter flag is turned off before the permission check and pay setup.
        CommonUtil.setAllowShowInter(false);

        // The permission check uses the passed activity. Pay setup below uses the main activity
        // saved by initMainAct instead.
        DBTClient.getManager(PermissionRequestManager.class).checkRequestPermission(activity);
        // With PermissionInGameRequest true (default false), the pay manager is not initialized
        // here.
        if (!ConstantReader.getAdsContantValueBool("PermissionInGameRequest", false)) {
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getMainAct());
        }
    }

    /**
     * 设置当前Activity
     *
     * @param v
     */
    public static void setPayActivity(Activity v) {
        DBTLogger.PublicLogD("DBT_SDK setPayActivity");
        // The given activity becomes the pay manager's context for later pay calls.
        PayManagerTemplate.getInstance().setContext(v);
    }

    /**
     * 购买点
     *
     * @param chargePoint 计费点
     * @param cusInfo     游戏传入的cusInfo，内购结果回调给游戏用
     */
    public static void buyProduct(String chargePoint, String cusInfo,
                                  PayManagerCom.NewOrderInfoCallback _newOrderInfoCallback) {
        DBTLogger.PublicLogD("DBT_SDK buyProduct:" + chargePoint);

        // The allow-show-inter flag is turned off before an order is started.
        CommonUtil.setAllowShowInter(false);

        // The order is created through the static template call, and the game's callback receives
        // the new order info.
        PayManagerTemplate.newOrderInfoByGameStatic(chargePoint, cusInfo, _newOrderInfoCallback);
    }

    /**
     * 通知产品结果
     *
     * @param orderId 游戏传入的订单ID
     */
    public static void notifyProductResult(String orderId) {
        DBTLogger.PublicLogD("DBT_SDK notifyProductResult:" + orderId);
        // The game-supplied orderId is forwarded unchanged to the pay template's success handling.
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderId);
    }

    /**
     * 查询失败订单
     */
    public static void getFailedOrders(PayManagerCom.GetFailedOrdersByPlatCallback getFailedOrdersByPlatCallback) {
        DBTLogger.PublicLogD("DBT_SDK getFailedOrders");
        PayManagerTemplate.getFailedOrdersByPlatStatic(getFailedOrdersByPlatCallback);
    }

    /**
     * 查询未完成订单
     */
    public static void getFixOrders(PayManagerCom.GetFixOrdersByPlatCallback getFixOrdersByPlatCallback) {
        DBTLogger.PublicLogD("DBT_SDK getFixOrders");
        PayManagerTemplate.getFixOrdersByPlatStatic(getFixOrdersByPlatCallback);
    }

    /**
     * 通知结果
     *
     * @param chargePoint   计费点
     * @param orderSerialId 渠道订单号
     * @param cusInfo       游戏传入的cusInfo，内购结果回调给游戏用
     */
    public static void notifyFixProductResult(String chargePoint, String orderSerialId, String cusInfo) {
        DBTLogger.PublicLogD("DBT_SDK notifyFixProductResult");
        // Fix-order results are reported with the charge point, the channel order number and the
        // cusInfo the game passed earlier.
        PayManagerTemplate.fixOrderResultByPlatStatic(chargePoint, orderSerialId, cusInfo);
    }

    /**
     * 预加载商品详情
     */
    public static void loadProductInfo(String chargePoint) {
        PayManagerTemplate.loadProductInfoStatic(chargePoint);
    }

    /**
     * 获取商品详情
     *
     * @param chargePoint
     * @return
     */
    public static String getProductInfoStatic(String chargePoint) {
        // This returns whatever the pay template holds for the charge point; loadProductInfo above
        // requests that it be loaded.
        return PayManagerTemplate.getProductInfoStatic(chargePoint);
    }

    /**
     * 玩家反馈
     *
     * @param activity
     */
    public static void showFeedback(Context activity) {
        DBTLogger.PublicLogD("DBT_SDK showFeedback");
        FeedbackAPI.showFeedback(activity);
    }

    /**
     * 获取游戏版号信息
     */
    public static String getGameBanhaoString() {
        DBTLogger.PublicLogD("DBT_SDK getGameBanhaoString");
        return BanhaoAPI.getBanhaoString();
    }

    /**
     * 获取游戏版号
     */
    public static String getGameBanhaoCode() {
        DBTLogger.PublicLogD("DBT_SDK getGameBanhaoCode");
        return BanhaoAPI.getBanhaoCode();
    }

    /**
     * 打开隐私政策界面
     *
     * @param activity
     */
    public static void jumpToPrivacyPolicyView(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK jumpToPrivacyPolicyView");
        // The allow-show-inter flag is turned off before the policy page opens. The user-agreement
        // page below does the same.
        CommonUtil.setAllowShowInter(false);
        PrivacyHelper.gotoPrivacyPolicyStatic(activity);
    }

    /**
     * 打开用户协议界面
     *
     * @param activity
     */
    public static void jumpToUserAgreementView(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK jumpToUserAgreementView");
        CommonUtil.setAllowShowInter(false);
        PrivacyHelper.gotoTermsServiceStatic(activity);
    }

    /**
     * 获取在线参数
     *
     * @param key
     * @return
     */
    public static String getOnlineConfigParams(String key) {
        DBTLogger.PublicLogD("DBT_SDK getOnlineConfigParams:" + key);
        // The value starts as empty, so an exception from the config agent yields "" instead of
        // propagating. A normally returned value is passed through unchanged.
        String getContent = "";
        try {
            getContent = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getContent;
    }

    /**
     * 获取Umeng渠道号
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        DBTLogger.PublicLogD("DBT_SDK getChannel");
        // The context argument is not used; the channel comes from UserApp.
        return UserApp.getUmengChannel();
    }

    /**
     * 设置是否打印日志
     *
     * @param logEnabled
     */
    public static void setLogEnabled(boolean logEnabled) {
        DBTLogger.PublicLogD("DBT_SDK setLogEnabled:" + logEnabled);
        // Constant.DEBUGMODE is a global static field, so this toggles logging for every reader of
        // that field, not only this class.
        Constant.DEBUGMODE = logEnabled;//打印所有log
    }

    /**
     * 获取是否在欧洲区域
     * Get whether it belongs to the European region
     *
     * @return
     */
    public static boolean isLocationInEea() {
        DBTLogger.PublicLogD("DBT_SDK isLocationInEea");
        NewGDPRManager newGDPRManager = DBTClient.getManager(NewGDPRManager.class);
        boolean isInEea = newGDPRManager.locationInEeaOrUnknown();
        DBTLogger.PublicLogD("isLocationInEea:" + isInEea);
        return isInEea;
    }

    /**
     * 游戏内展示GDPR弹窗
     *
     * @param act
     */
    public static void showGDPRDialogInGame(Activity act, NewGDPRDelegate newGDPRDelegate) {
        DBTLogger.PublicLogD("DBT_SDK showGDPRDialogInGame");
        CommonUtil.setAllowShowInter(false);
        NewGDPRManager newGDPRManager = DBTClient.getManager(NewGDPRManager.class);
        // The in-game display passes a fixed 0 and an empty string as extra arguments. The
        // launcher variant below takes none.
        newGDPRManager.showGDPRInApp(act, 0, "", newGDPRDelegate);
    }

    /**
     * 开屏展示GDPR弹窗
     *
     * @param act
     */
    public static void showGDPRDialogInLuncher(Activity act, NewGDPRDelegate newGDPRDelegate) {
        DBTLogger.PublicLogD("DBT_SDK showGDPRDialogInLuncher");
        CommonUtil.setAllowShowInter(false);
        NewGDPRManager newGDPRManager = DBTClient.getManager(NewGDPRManager.class);
        newGDPRManager.showGDPRInLauncher(act, newGDPRDelegate);
    }

    /**
     * 跳转休闲专题
     */
    public static void jumpLeisureSubject() {
        DBTLogger.PublicLogD("DBT_SDK jumpLeisureSubject");
        CommonUtil.setAllowShowInter(false);
        // The allow-show-inter flag is turned off before jumpLeisureSubject is handed to the pay
        // manager.
        PayManagerTemplate.getInstance().jumpLeisureSubject();
    }

    /**
     * 是否包含敏感词汇，含有返回非空字符串
     *
     * @param content 要检查的字段
     * @return 触发到的敏感词汇，含有返回非空字符串
     */
    public static String checkSensitiveWord(String content) {
        DBTLogger.PublicLogD("DBT_SDK checkSensitiveWord");
        // The result starts as empty, so a null or empty set yields "".
        String sensitive = "";
        Set<String> sensitiveWords = SensitiveWordUtil.getSensitiveWord(content);
        if (sensitiveWords != null && !sensitiveWords.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String word : sensitiveWords) {
                stringBuffer.append(word);
                stringBuffer.append(",");
            }
            sensitive = stringBuffer.toString();
            // The loop leaves a trailing comma, which is cut here. Example: words {"x","yz"} build
            // "x,yz," and return "x,yz". Word order follows the set's iteration order.
            sensitive = sensitive.substring(0, sensitive.length() - 1);
        }
        return sensitive;
    }

    /**
     * 去评价
     *
     * @param activity
     */
    public static void goEvaluate(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK goEvaluate");
        // The review path needs both values to equal 1: the local CommentType constant (default 0)
        // and the online CommentType (1 passed as the default to ObjectToIntDef). Otherwise the
        // UserFeedbackUtils comment page is shown. Example: local 1 and online 1 take the review
        // path, while local 1 and online 0 show the comment page.
        int commentType = DBTConstantReader.getAdsContantValueInt("CommentType", 0);
        int commentTypeOnline = TypeUtil.ObjectToIntDef(
                BaseActivityHelper.getOnlineConfigParams("CommentType"), 1);
        DBTLogger.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);
        if (commentType == 1 && commentTypeOnline == 1) {
            // The review runs on the UI thread. The class is loaded by name and its static
            // no-argument reviewToGooglePlay is invoked with a null receiver. Any reflective or
            // invocation error is only logged, and no comment page is shown in its place.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Class<?> clazz;
                    try {
                        clazz = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                        Method m = clazz.getMethod("reviewToGooglePlay");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DBTLogger.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                    }
                }
            });
        } else {
            UserFeedbackUtils.showComment(activity);
        }
    }

    /**
     * 获取安装来源：-1未知，0自然量，1非自然量
     *
     * @return
     */
    public static int getOrganicInstall() {
        DBTLogger.PublicLogD("DBT_SDK getOrganicInstall");
        DBTLogger.LogD("游戏调用获取getOrganicInstallStatic");
        // The result stays -1 when AF_STATUS is missing or empty. "Organic" in any letter case
        // gives 0, and any other stored text gives 1.
        int installType = -1;
        String afInfo = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "AF_STATUS", "");
        if (!TextUtils.isEmpty(afInfo)) {
            if ("Organic".equalsIgnoreCase(afInfo)) {
                installType = 0;
            } else {
                installType = 1;
            }
        }
        return installType;
    }

    /**
     * 获取AB渠道号
     * @return
     */
    public static int getABChannelId() {
        DBTLogger.PublicLogD("DBT_SDK getABChannelId");
        return ChannelUtil.instance().getAppChannelId();
    }

    /**
     * 事件统计
     *
     * @param eventId
     * @param label
     * @param value
     */
    public static void onEvent(String eventId, String label, int value) {
        DBTLogger.PublicLogD("DBT_SDK onEvent:" + eventId);
        // UserApp.curApp supplies the context; label and value are passed through unchanged.
        StatisticUtils.onEvent(UserApp.curApp(), eventId, label, value);
    }

    public static void onEventOnlyOnce(String eventId, String label, int acc) {
        DBTLogger.PublicLogD("DBT_SDK onEventOnlyOnce:" + eventId);
        StatisticUtils.onEventOnlyOnce(eventId, label, acc);
    }

    /**
     * 新事件统计
     *
     * @param event
     */
    public static void onNewEvent(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEvent:" + event);
        StatisticUtils.onNewEvent(event);
    }

    public static void onNewEvent(String event, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEvent:" + event + " json:" + json);
        StatisticUtils.onNewEvent(event, json);
    }

    public static void onNewEventSyncAF(String event, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventSyncAF:" + event + " json:" + json);
        // The event goes through the three-argument onNewEvent with the one-element array {3}.
        // This differs from onNewEvent(event, json), which passes no array.
        StatisticUtils.onNewEvent(event, json, new int[]{3});//AF 上传Event
    }

    public static void onNewEventDurationStart(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventDurationStart:" + event);
        StatisticUtils.onNewEventDurationStart(event);
    }

    public static void onNewEventDurationEnd(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventDurationEnd:" + event);
        StatisticUtils.onNewEventDurationEnd(event);
    }

    public static void onNewEventOnlyOnce(String onlyOnce) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventOnlyOnce:" + onlyOnce);
        StatisticUtils.onNewEventOnlyOnce(onlyOnce);
    }

    public static void onNewEventOnlyOnce(String onlyOnce, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventOnlyOnce:" + onlyOnce + " json:" + json);
        StatisticUtils.onNewEventOnlyOnce(onlyOnce, json);
    }

    /**
     * 时长数据统计
     *
     * @param eventId
     * @param label
     * @param duration
     */
    public static void onDuration(String eventId, String label, int duration) {
        DBTLogger.PublicLogD("DBT_SDK onDuration:" + eventId);
        // Forwards to StatisticUtils.onEventDuration with the caller's duration unchanged; this
        // class does no unit conversion.
        StatisticUtils.onEventDuration(eventId, label, duration);
    }

    /**
     * 刷新UID
     *
     * @param uid
     */
    public static void setAFUid(String uid) {
        DBTLogger.PublicLogD("DBT_SDK setAFUid:" + uid);
        // Stores the uid on the AFInfoUtils singleton. setAFChannel below stores the channel on
        // the same instance.
        AFInfoUtils.getInstance().setAfUid(uid);
    }

    /**
     * 设置AF渠道名称
     *
     * @param channel
     */
    public static void setAFChannel(String channel) {
        DBTLogger.PublicLogD("DBT_SDK setAFChannel:" + channel);
        AFInfoUtils.getInstance().setAfChannel(channel);
    }

    /**
     * 展示年龄段弹窗
     */
    public static void showEligibleAgeAlertStatic() {
        DBTLogger.PublicLogD("DBT_SDK showEligibleAgeAlertStatic");
        // The allow-show-inter flag is turned off first. The alert is shown on UserApp.getTopAct,
        // not on an activity from the caller.
        CommonUtil.setAllowShowInter(false);
        EligibleAgeHelper.showEligibleAgeAlert(UserApp.getTopAct());

        int targetSdkVersion = UserAppHelper.curApp().getApplicationInfo().targetSdkVersion;
    }

    /**
     * 是否需要显示未成年人图标(true:显示)
     *
     * @return
     */
    public static boolean isShowUnderAgeIconStatic() {
        DBTLogger.PublicLogD("DBT_SDK isShowUnderAgeIconStatic");
        boolean isShowUnderAgeIcon = false;
        // The icon is considered only when AppLocation is 0 (its default) and the device language
        // equals "cn" in any case. ShowUnderAgeIcon then decides, defaulting to true; otherwise
        // the result is false.
        int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);

        if (AppLocation == 0 && "cn".equalsIgnoreCase(DevicesUtils.getCurrentLanguage(UserApp.curApp()))) {
            isShowUnderAgeIcon = ConstantReader.getAdsContantValueBool("ShowUnderAgeIcon", true);
        }
        DBTLogger.LogD(TAG, "isShowUnderAgeIconStatic:" + isShowUnderAgeIcon);

        return isShowUnderAgeIcon;
    }

    /**
     * 获取当前用户的年龄等级
     *
     * @return
     */
    public static int getUnderAgeLimitLevelStatic() {
        DBTLogger.PublicLogD("DBT_SDK getUnderAgeLimitLevelStatic");
        int level = 0;
        // The level is 0 whenever the icon is not shown. Only otherwise does it come from
        // EligibleAgeHelper.
        if (isShowUnderAgeIconStatic()) {
            level = EligibleAgeHelper.getUnderAgeLimitLevelStatic();
        }
        DBTLogger.LogD(TAG, "getUnderAgeLimitLevelStatic---level:" + level);
        return level;
    }

    /**
     * 刷新当前用户信息
     *
     * @param userinfo
     */
    public static void flushCurrentUserInfo(String userinfo) {
        DBTLogger.PublicLogD("DBT_SDK flushCurrentUserInfo");
        NDStatisticHelper.flushCurrentUserInfo(userinfo);
    }

    /**
     * 根据服务器时区获取当前时间戳
     *
     * @return
     */
    public static long getServerTimeByServerTimeZoneStatic() {
        // If the zone is null or the server time is 0, the time is forced to 0 with the "+00:00"
        // zone. The method then returns 0.
        long serverTime = DBTOnlineConfigAgent.getDynamicServerTime();
        String serverTimeZone = DBTOnlineConfigAgent.instance().getExactServerTimeZone();
        UserApp.LogD(TAG, "serverTime:" + serverTime + ",serverTimeZone:" + serverTimeZone);
        if (serverTimeZone == null || serverTime == 0) {
            serverTimeZone = "+00:00";//默认使用00:00时区时间
            serverTime = 0;
        } else {
            // The pattern takes the first sign-hh:mm piece anywhere in the zone string. Example:
            // "GMT+08:00" yields "+08:00". With no match, the time is zeroed as above.
            Pattern pattern = Pattern.compile("(\\+|-)\\d{2}:\\d{2}");
            Matcher matcher = pattern.matcher(serverTimeZone);
            if (matcher.find()) {
                serverTimeZone = matcher.group();
                UserApp.LogD(TAG, "serverTimeZone:" + serverTimeZone);
            } else {
                serverTimeZone = "+00:00";//默认使用00:00时区时间
                serverTime = 0;
            }
        }

        // After the checks, the zone is always exactly six characters: sign, two hour digits,
        // colon and two minute digits. These substrings pick out the sign, the hours and the
        // minutes.
        String sing = serverTimeZone.substring(0, 1);
        String gaphours = serverTimeZone.substring(1, 3);
        String gapminutes = serverTimeZone.substring(4, serverTimeZone.length());

        int gaphoursInt = TypeUtil.ObjectToIntDef(gaphours, 0);
        int gapminutesInt = TypeUtil.ObjectToIntDef(gapminutes, 0);
        // Example: "-05:30" gives 5 + 30/60 = 5.5 hours, so 5.5 × 3,600,000 = 19,800,000 ms are
        // subtracted. "+08:00" adds 28,800,000 ms. The arithmetic is done in float before the cast
        // to long.
        float hours = gapminutesInt / 60f;
        float allGapHours = gaphoursInt + hours;

        UserApp.LogD(TAG, "serverTimeZone:" + serverTimeZone + ",gapHour:" + allGapHours);

        if ("+".equals(sing)) {
            serverTime += (long) (allGapHours * 60f * 60f * 1000f);
        } else if ("-".equals(sing)) {
            serverTime -= (long) (allGapHours * 60f * 60f * 1000f);
        }

        DBTLogger.LogD(TAG, "getServerTimeByServerTimeZoneStatic---serverTime:" + serverTime);
        return serverTime;
    }

    /**
     * 获取当前时间戳
     *
     * @return
     */
    public static long getServerTimeStatic() {
        // Unlike the method above, this returns CommonUtil.getServerTime with no zone adjustment.
        return CommonUtil.getServerTime();
    }

    /**
     * 分享
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     */
    public static void share(Context context, String title, String content) {
        // A newline and the share URL are appended to the content. By Java string concatenation, a
        // null content becomes the text "null".
        content = content + "\n" + getShareUrl();
        BaseActivityHelper.shareAppBySys(context, title, content, "");
    }

    public static void share(Context context, String title, String content, String imagePath) {
        content = content + "\n" + getShareUrl();
        // The image variant builds the same text and passes imagePath through to the image share.
        BaseActivityHelper.shareImageBySys(context, title, content, "", imagePath);
    }

    /**
     * "应用商店地址"
     */
    private static String getShareUrl() {
        // A non-empty online ShareUrl wins. Otherwise a store details link is built from the
        // package name. Two substring checks on the channel strings from UserAppHelper and UserApp
        // choose which store the link points to.
        String downloadUrl = DBTOnlineConfigAgent.getConfigParams("ShareUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            if (UserAppHelper.getAppChannel().contains("google")
                    || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                downloadUrl = "https://play.google.com/store/apps/details?id=" +
                        UserApp.curApp().getPackageName();
            } else {
                downloadUrl = "http://sj.qq.com/myapp/detail.htm?apkName=" +
                        UserApp.curApp().getPackageName();
            }
        }
        return downloadUrl;
    }

    /**
     * 显示延时通知
     *
     * @param notificationDelayKey
     */
    public static void showDelayNotification(String notificationDelayKey) {
        // Notifications are keyed by the caller's string. clearLocalNotification passes its key to
        // cancelCurNotify on the same manager in the same way.
        DBTNotificationManager notificationManager = DBTClient.getManager(DBTNotificationManager.class);
        notificationManager.showDelayNotify(notificationDelayKey);
    }

    /**
     * 清除当前通知
     */
    public static void clearLocalNotification(String notificationDelayKey) {
        DBTNotificationManager notificationManager = DBTClient.getManager(DBTNotificationManager.class);
        notificationManager.cancelCurNotify(notificationDelayKey);
    }

    /**
     * 空实现，保留接口
     */
    public static void switchLogin(Activity context, LoginDelegate loginDelegate) {

    }

    /**
     * 空实现，保留接口
     */
    public static void overrideUserInfo(Activity context) {

    }
}
