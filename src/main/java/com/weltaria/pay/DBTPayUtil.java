/*
 * Builds and sends the pay server requests for purchases: creating an order, querying order
 * status, reporting send and pay results, fetching and acknowledging orders that need
 * compensation, server receipt verification and test device registration. Each public method fills
 * a request bean, stamps it with an id chosen by app type (verifyOrder excepted), and posts it
 * with a Gson TypeToken for the expected response to the caller's callback. The send and pay
 * result reports and verification hop to the main activity's UI thread and use retrying helpers,
 * while the others post directly. newOrder and queryFixOrder read the user id from encrypted
 * shared preferences, creating and saving a tourist user when none can be read.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.lang.reflect.Type;

public class DBTPayUtil {
    /**
     * Resolved once when the class loads, from the host DBTNetHost gives for "pay"; every endpoint
     * except reportTestDevice is posted relative to it.
     */
    private static final String BASEURL = DBTNetHost.getInstance().getBizHost("pay");
    //服务器做支付校验的华为渠道名
    private static final String VERIFY_HUAWEI = "huawei";

    //本地用户信息的加密密钥
    private static final String PASSWORD = "YOUR_AES_KEY_HERE";

    /**
     * 新建订单
     * @param context
     * @param prodId
     * @param prodName
     * @param body
     * @param amount
     * @param payChnl
     * @param ext2
     * @param callback
     */
    public static void newOrder(final Context context, String prodId,
                                       String prodName, String body, float amount,
                                       String payChnl, String ext2, final DBTNetCallback<DBTPayNewOrderOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---newOrder");
        DBTPayNewOrderIn in = new DBTPayNewOrderIn();
        // SDK-type apps identify themselves with the union dbt id and all others with the Umeng
        // app key; the same branch is repeated in every request builder below except verifyOrder.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setGameId(UserAppHelper.getGameId());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setModel(UserAppHelper.getMode());
        in.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // The context is cast to Activity, so callers must pass an Activity or this throws
        // ClassCastException; the user id comes from the stored login info, or from a tourist that
        // getUserInfo creates and saves.
        UserInfo userInfo = getUserInfo((Activity)context);
        in.setUserId(userInfo.userId);
        in.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        in.setProdId(prodId);
        in.setProdName(prodName);
        in.setBody(body);
        in.setAmount(amount);
        in.setPayChnl(payChnl);
        in.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        in.setAndroidId(UserAppHelper.getAndroidId());
        // Ext1 carries the platform key read statically from PayManagerCom, while ext2 is
        // forwarded from the caller unchanged.
        in.setExt1(com.weltaria.pay.PayManagerCom.getPlatKeyStatic());

        in.setExt2(ext2);
        in.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        in.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());
        in.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        in.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());

        // GAID and the AppsFlyer id, media, campaign and site are attached to the order alongside
        // the channel values above.
        in.setGaid(AdvertisingId.getIntance().getGAID());
        in.setAfid(UnionIdUtils.getAppsflyerId(context));
        in.setAfsource(UnionIdUtils.getAppsflyerMedia(context));
        in.setAfcampaign(UnionIdUtils.getAppsflyerCamp(context));
        in.setAfsite(UnionIdUtils.getAppsflyerSetid(context));

        //获取OAID
        in.setOaid(DevicesUtils.getOAID());
        //获取ADID
        in.setAdid(CommonUtil.getAdzConfigAppId());
        //渠道2
        in.setChnl2Flag(ChannelUtil.instance().getAppChannel2());

        // The anonymous TypeToken subclass keeps the generic response type at runtime so Gson can
        // build a DBTPayNewOrderOut; this is the only request here that also passes "2.2" under
        // the name "apiVer".
        Type type = new TypeToken<DBTPayNewOrderOut>(){}.getType();
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/v2/newOrder", type, "2.2", "apiVer", callback);
    }

    /**
     * 查询订单
     * @param orderNos
     * @param callback
     */

    public static void qryPayStatus(String orderNos, final DBTNetCallback<DBTPayQryStatusOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---qryPayStatus");
        DBTPayQryStatusIn in = new DBTPayQryStatusIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        // Unlike newOrder, the game id goes into the appId field here; orderNos is forwarded as
        // one string, so several orders must already be joined by the caller.
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNos(orderNos);
        Type type = new TypeToken<DBTPayQryStatusOut>(){}.getType();
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/qryOrderStatus.do", type, callback);
    }

    public static void upSendStatus(String orderNo, String status, String platOrderNo, final String resMsg,
                                           String receipt, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upSendStatus");
        final DBTPaySendResultIn in = new DBTPaySendResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setStatus(status);
        in.setPlatOrderNo(platOrderNo);
        // The finish time is the device clock in epoch milliseconds, turned into a string by
        // concatenation, e.g. a clock of 1234 ms is sent as "1234".
        in.setFinishDate(System.currentTimeMillis() + "");
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread of getMainAct(), which is cast to Activity and so must be
                // one; in is final so this runnable can capture it, and all its fields are set
                // before the runnable is queued.
                Type type = new TypeToken<DBTNetResultBean>() {
                }.getType();
                // Goes through DBTRetryNetUtil.postDelay rather than DBTNetUtil.post, unlike the
                // plain queries in this class.
                DBTRetryNetUtil.getInstance().postDelay(in, BASEURL, "/PayServer/pay/upSendResultNew.do",
                        type, 10, callback);
            }
        });

    }

    public static void upPayStatus(String orderNo, String payStatus,
                                          String platOrderNo, String resMsg,
                                          String receipt, float amount,
                                          String currency, String orderType,
                                          int prodNum, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upPayStatus");
        final DBTPayUpResultIn in = new DBTPayUpResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setOrderNo(orderNo);
        in.setPayStatus(payStatus);
        // payDate uses the same epoch-millisecond string form as finishDate in upSendStatus; this
        // report also carries amount, currency, product count and order type.
        in.setPayDate(System.currentTimeMillis() + "");
        in.setPlatOrderNo(platOrderNo);
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        in.setAmount(amount);
        in.setCurrency(currency);
        in.setProdNum(prodNum);
        in.setOrderType(orderType);
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<DBTNetResultBean>() {
                }.getType();
                // Same UI-thread hop and retrying helper as upSendStatus, posted to the pay result
                // endpoint instead.
                DBTRetryNetUtil.getInstance().postDelay(in, BASEURL, "/PayServer/pay/upPayResultNew.do",
                        type, 10, callback);
            }
        });

    }

    /**
     * 查询待进行补偿处理的订单列表
     * @param callback
     */
    public static void queryFixOrder(Context context, DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---queryFixOrder");
        DBTPayQueryFixOrderIn in = new DBTPayQueryFixOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // Same Activity cast as newOrder; reading the user may create and persist a tourist as a
        // side effect, so the fix-order query and a later newOrder report the same user id.
        UserInfo userInfo = getUserInfo((Activity)context);
        in.setUserId(userInfo.userId);
        Type type = new TypeToken<DBTPayQryFixOrderOut>(){}.getType();
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/qryFixOrder.do", type, callback);
    }

    /**
     * 补偿处理后的响应
     * @param orderNo
     * @param result
     * @param failMsg
     * @param callback
     */
    public static void upResendResult(final String orderNo,
                                             final String result, final String failMsg,
                                             final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upResendResult");
        final DBTUpPayResultIn in = new DBTUpPayResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setResult(result);
        in.setFailMsg(failMsg);

        Type type = new TypeToken<DBTNetResultBean>(){}.getType();
        // Posted with DBTNetUtil.post directly, without the UI-thread hop or retrying helper used
        // for the send and pay reports.
        DBTNetUtil.post(in, BASEURL, "/PayServer/pay/upResendResult.do", type, callback);
    }

    /**
     * 服务器校验
     * @param chnl               渠道
     * @param orderNo          平台订单号
     * @param platOrderNo      渠道订单号
     * @param productId          物品ID
     * @param orderType       物品购买类型
     * @param credentials         购买信息
     * @param quantity              订单数量
     * @param callback          callback 服务器校验结果回调
     */
    public static void verifyOrder(String chnl, final String orderNo, final String platOrderNo, String productId,
                            int orderType, String credentials, int quantity, final DBTVerifyNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---verifyOrder");
        final DBTVerifyOrderIn in = new DBTVerifyOrderIn();
        in.setChnl(chnl);
        in.setOrderNo(orderNo);
        in.setPlatOrderNo(platOrderNo);
        in.setQuantity(quantity);
        in.setProductId(productId);
        in.setOrderType(orderType);
        in.setCredentials(credentials);
        in.setPkgName(UserAppHelper.curApp().getPackageName());
        // Only the huawei channel adds client credentials, each looked up through ConstantReader
        // under three key names; for any other channel the client id and secret are not set here.
        if (VERIFY_HUAWEI.equals(chnl)) {
            String clientId = ConstantReader.getPayConstantValueString("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID");
            String clientSecret = ConstantReader.getPayConstantValueString("HUAWEI_APP_SECRET", "huawei_pay_rsa_private", "HUAWEI_APP_SECRET");
            in.setClientId(clientId);
            in.setClientSecret(clientSecret);
        }
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<DBTNetResultBean>() {
                }.getType();
                // Verification uses DBTVerifyRetryNetUtil with a DBTVerifyNetCallback, which
                // reports an order failure with status and message, an order success, or a
                // verification failure.
                DBTVerifyRetryNetUtil.getInstance().postDelay(in, BASEURL, "/PayServer/payAuth/OrderToVerify",
                        type, 10, callback);
            }
        });
    }

    /**
     * 获取用户信息，用于构建newOrder参数
     *
     * @param activity
     * @return
     */
    private static UserInfo getUserInfo(Activity activity) {
        String infoEncrypt = SharedPreferencesUtil.getInstance().getString(activity, "login_user_info", "");
        UserInfo info;
        // An empty stored value, or any exception while decrypting or parsing, falls back to a new
        // tourist, which also overwrites the stored value.
        if (!TextUtils.isEmpty(infoEncrypt)) {
            try {
                // Decrypts with PASSWORD and the same IV string that setLocalUserInfo encrypts
                // with, so anything written there reads back here.
                String infoJson = AESCrypt.decrypt(infoEncrypt, PASSWORD, "0000000000000000");
                Gson gson = new Gson();
                info = gson.fromJson(infoJson, UserInfo.class);
            } catch (Exception e) {
                info = generateTourist(activity);
            }
        } else {
            info = generateTourist(activity);
        }
        return info;
    }

    /**
     * 生成游客
     *
     * @param activity
     * @return
     */
    private static UserInfo generateTourist(Activity activity) {
        UserInfo info = new UserInfo();
        // The suffix is a double from 100000 up to but not including 1000000, appended in its
        // default string form: Math.random() of 0.5 gives (0.5*9+1)*100000 = 550000.0, so userId
        // becomes the device id plus "-550000.0"; other draws usually add more decimal digits.
        info.userId = UserAppHelper.getDeviceId(false) + "-" + ((Math.random() * 9 + 1) * 100000);
        info.nickName = "游客";
        info.userName = "游客";
        info.type = UserInfo.UserType.TOURIST;
        // Saving the tourist means later getUserInfo calls read it back and reuse the same userId
        // instead of drawing a new random one.
        setLocalUserInfo(activity, info);
        return info;
    }

    /**
     * 保存用户信息
     *
     * @param activity
     * @param info
     */
    private static void setLocalUserInfo(Activity activity, UserInfo info) {
        String infoJson = "";
        // A null info is stored as the encryption of an empty string rather than by removing the
        // "login_user_info" key.
        if (info != null) {
            Gson gson = new Gson();
            infoJson = gson.toJson(info);
        }
        String infoEncrypt = AESCrypt.encrypt(infoJson, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(activity, "login_user_info", infoEncrypt);
    }

    /**
     *
     * 上报测试设备
     *
     * @param callback
     * @void
     */
    public static void reportTestDevice(final DBTNetCallback<DBTNetResultBean> callback) {
        DBTTestDeviceRequest in = new DBTTestDeviceRequest();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // This request goes to a fixed gateway host and port instead of BASEURL and carries only
        // the dbt id and the device id.
        Type type = new TypeToken<DBTPayQryStatusOut>(){}.getType();
        DBTNetUtil.post(in, "https://gateway.example:8465",
                "/DbtEventStatServ/testDeviceConf/reportAddTestDevice", type, callback);
    }
}
