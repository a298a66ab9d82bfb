/*
 * Client for a payment server: each public method fills a request bean with app, device and order
 * fields, then posts it to a fixed path under BASEURL. The reply is parsed into the type carried
 * by a TypeToken and handed to the caller's callback. An order is created with newOrder, and its
 * payment and delivery results are then reported through upPayStatus and upSendStatus, which retry
 * on failure. queryFixOrder and upResendResult deal with orders that need redelivery. newOrder and
 * queryFixOrder also need a user id, which getUserInfo reads from encrypted shared preferences,
 * creating and storing a tourist user when none can be read.
 */
package com.tallara.dbtpay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.Date;

public class DBTPayUtil {

    /**
     * PASSWORD is the AES key used both to encrypt and to decrypt the stored user record, so
     * changing it makes existing records unreadable and getUserInfo then replaces them with a new
     * tourist.
     */
    private static final String PASSWORD = "YOUR_AES_KEY_16B";
    private static final String BASEURL = "https://pay.example";

    /**
     * 生成新的订单
     *
     * @param prodId  产品ID
     * @param prodName 产品名称
     * @param body 产品描述
     * @param amount 实际支付价格
     * @param payChnl  客户sdk的支付渠道号
     * @param ext2     扩展字段-备用字段
     * @param callback 回调结果
     */
    public static void newOrder(Context context,String prodId, String prodName, String body, float amount, String payChnl, String ext2, DBTNetCallback<DBTPayNewOrderOut> callback) {
        // The bean combines device and app identity fields with the caller's order details; amount
        // is passed through unchanged as a float.
        DBTPayNewOrderIn bean = new DBTPayNewOrderIn();
        bean.setDbtId(UnionIdUtils.getDbtId(UserApp.curApp()));
        bean.setAppId(UserApp.getGameId());
        bean.setAppVer(UserApp.getVersionName(UserApp.curApp()));
        bean.setPkg(UserApp.getAppRealPkgName(UserApp.curApp()));
        bean.setChnl(UserApp.getAppChannel());
        bean.setModel(UserApp.getMode());
        bean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        bean.setDeviceId(UserApp.getDeviceId(false));
        // The cast throws ClassCastException when context is not an Activity, for example an
        // Application context; a missing or unreadable stored user yields a freshly stored tourist
        // id instead.
        bean.setUserId(getUserInfo((Activity)context).userId);
        bean.setLang(UserApp.getOsLanguage(UserApp.curApp()));
        bean.setProdId(prodId);
        bean.setProdName(prodName);
        bean.setBody(body);
        bean.setAmount(amount);
        bean.setPayChnl(payChnl);
        bean.setInstVer(BaseActivityHelper.getInstallVersion(UserApp.curApp()));
        bean.setAndroidId(UserApp.getAndroidId());
        bean.setExt2(ext2);
        // The anonymous TypeToken subclass keeps the generic type at runtime so DBTNetUtil can
        // parse the reply into DBTPayNewOrderOut.
        DBTNetUtil.post(bean, BASEURL, "/PayServer/pay/newOrder.do", new TypeToken<DBTPayNewOrderOut>() {
        }.getType(), callback);
    }

    /**
     * 查询支付状态
     *
     * @param orderNos 订单号
     * @param callback 回调结果
     */
    public static void qryPayStatus(String orderNos, DBTNetCallback<DBTPayQryStatusOut> callback) {
        DBTPayQryStatusIn bean = new DBTPayQryStatusIn();
        // dbtId is filled from getUmengAppKey here and in the report methods below, whereas
        // newOrder uses UnionIdUtils.getDbtId; orderNos is sent as one string unchanged.
        bean.setDbtId(UserApp.getUmengAppKey());
        bean.setAppId(UserApp.getGameId());
        bean.setOrderNos(orderNos);
        DBTNetUtil.post(bean, BASEURL, "/PayServer/pay/qryOrderStatus.do", new TypeToken<DBTPayQryStatusOut>() {
        }.getType(), callback);
    }

    /**
     * 上传发货结果
     *
     * @param orderNo     订单号
     * @param status      结果状态
     * @param platOrderNo 支付渠道订单号
     * @param resMsg      响应信息
     * @param receipt     支付凭据
     * @param callback    回调结果
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, DBTNetCallback<DBTNetResultBean> callback) {
        // The report goes through DBTRetryNetUtil with 10 retries, so a failing call is repeated
        // up to 10 more times, a minute apart, before callback.onFailed runs; the bean must be
        // Serializable for a retry to be scheduled.
        DBTPaySendResultIn bean = new DBTPaySendResultIn();
        bean.setDbtId(UserApp.getUmengAppKey());
        bean.setAppId(UserApp.getGameId());
        bean.setOrderNo(orderNo);
        bean.setStatus(status);
        bean.setPlatOrderNo(platOrderNo);
        // The finish time is the current epoch time in milliseconds, written as a string of
        // decimal digits.
        bean.setFinishDate(new Date().getTime() + "");
        bean.setResMsg(resMsg);
        bean.setReceipt(receipt);
        //增加重试机制
        DBTRetryNetUtil.getInstance().postDelay(bean, BASEURL, "/PayServer/pay/upSendResultNew.do", new TypeToken<DBTNetResultBean>() {
        }.getType(),10, callback);
    }

    /**
     * 上传支付结果
     *
     * @param orderNo     订单号
     * @param payStatus      结果状态
     * @param platOrderNo 支付渠道订单号
     * @param resMsg      响应信息
     * @param receipt     支付凭据
     * @param callback    回调结果
     */
    public static void upPayStatus(String orderNo, String payStatus, String platOrderNo, String resMsg, String receipt, DBTNetCallback<DBTNetResultBean> callback) {
        // Retries work the same way as in upSendStatus; on this bean only dbtId identifies the
        // app, and no appId is set.
        DBTPayUpResultIn bean = new DBTPayUpResultIn();
        bean.setDbtId(UserApp.getUmengAppKey());
        bean.setOrderNo(orderNo);
        bean.setPayStatus(payStatus);
        // payDate is taken on the client at call time, in epoch milliseconds as a decimal string.
        bean.setPayDate(new Date().getTime() + "");
        bean.setPlatOrderNo(platOrderNo);
        bean.setResMsg(resMsg);
        bean.setReceipt(receipt);
        //增加重试机制
        DBTRetryNetUtil.getInstance().postDelay(bean, BASEURL, "/PayServer/pay/upPayResultNew.do", new TypeToken<DBTNetResultBean>() {
        }.getType(),10, callback);
    }

    /**
     * 查询补单
     *
     * @param callback 回调结果
     */
    public static void queryFixOrder(Context context,DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        // Unlike newOrder, no model, OS or language fields are sent; the user id comes from the
        // same stored record, so context must be an Activity here too.
        DBTPayQueryFixOrderIn bean = new DBTPayQueryFixOrderIn();
        bean.setDbtId(UserApp.getUmengAppKey());
        bean.setAppId(UserApp.getGameId());
        bean.setChnl(UserApp.getAppChannel());
        bean.setPkg(UserApp.getAppRealPkgName(UserApp.curApp()));
        bean.setAppVer(UserApp.getVersionName(UserApp.curApp()));
        bean.setDeviceId(UserApp.getDeviceId(false));
        bean.setUserId(getUserInfo((Activity)context).userId);
        DBTNetUtil.post(bean, BASEURL, "/PayServer/pay/qryFixOrder.do", new TypeToken<DBTPayQryFixOrderOut>() {
        }.getType(), callback);
    }

    /**
     * 更新重发流水结果
     *
     * @param orderNo  订单号
     * @param result   结果
     * @param failMsg  失败原因
     * @param callback 回调结果
     */
    public static void upResendResult(String orderNo, String result, String failMsg, DBTNetCallback<DBTNetResultBean> callback) {
        // This report is posted once with DBTNetUtil.post, not through the retry helper.
        DBTUpPayResultIn bean = new DBTUpPayResultIn();
        bean.setDbtId(UserApp.getUmengAppKey());
        bean.setAppId(UserApp.getGameId());
        bean.setOrderNo(orderNo);
        bean.setResult(result);
        bean.setFailMsg(failMsg);
        DBTNetUtil.post(bean, BASEURL, "/PayServer/pay/upResendResult.do", new TypeToken<DBTNetResultBean>() {
        }.getType(), callback);
    }

    /**
     * 读取本地保存的用户信息，读取失败时生成游客
     * @param activity
     * @return
     */
    private static UserInfo getUserInfo(Activity activity){
        UserInfo info = null;
        // When the key is absent, the empty-string default sends control to the tourist branch.
        String userInfoStr = UserApp.getSharePrefParamValue(activity, "login_user_info", "");
        if(!userInfoStr.equals("")){
            // Any exception from decrypting or parsing, such as a record written with another key
            // or malformed JSON, is handled by creating a new tourist that overwrites the stored
            // record.
            try {
                userInfoStr = AESCrypt.decrypt(userInfoStr,PASSWORD,"0000000000000000");
                info = new Gson().fromJson(userInfoStr, UserInfo.class);
            } catch (Exception e) {
                info = generateTourist(activity);
            }
        }else{
            info = generateTourist(activity);
        }
        return info;
    }

    private static UserInfo generateTourist(Activity activity){
        UserInfo info = new UserInfo();
        // id lies in [100000, 1000000); for example, a random value of 0.5 gives (4.5 + 1) *
        // 100000 = 550000.0, and since it is a double the userId becomes the device id plus
        // "-550000.0".
        double id = (Math.random() * 9 + 1) * 100000;
        info.userId = UserApp.getDeviceId(false) + "-" + id;
        info.nickName = "游客";
        info.userName = "游客";
        info.type = UserInfo.UserType.TOURIST;
        // Storing the tourist lets later calls read it back and reuse the same id instead of
        // generating a new one each time.
        setLocalUserInfo(activity,info);
        return info;
    }

    private static void setLocalUserInfo(Activity activity,UserInfo userInfo){
        String data = "";
        // A null user is still written, as the encryption of an empty string.
        if (userInfo != null) {
            data = new Gson().toJson(userInfo);
        }
        UserApp.setSharePrefParamValue(activity,"login_user_info", AESCrypt.encrypt(data,PASSWORD,"0000000000000000"));
    }
}
