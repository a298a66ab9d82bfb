/*
 * Tracks Google Play purchases and subscriptions by keeping, for each product id, a list of order
 * records that move through a state machine (INIT, PAY_SUCCESS, SERVER_SUCCESS, EVENT_SUCCESS,
 * CONSUME, or PAY_FAIL). The records are stored as JSON in SharedPreferences after each change.
 * initSDK reloads the stored records and expiry times, then starts DBTGooglePayHelper, whose setup
 * callback queries owned purchases. onPurchasesUpdated matches each Play purchase to a record,
 * reports it through DBTGooglePayCallback, then consumes type 1 items or acknowledges types 2 and
 * 3. Type 3 purchases go to a server status query whose answers fill subsCache, raise renew and
 * expiry statistic events, and answer getSubscriptionResult, whose callers wait on the
 * isQuerySubsDone flag.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weltaria.ad.googlepay.DBTNetCallback;
import com.weltaria.ad.googlepay.DBTPayNetUtil;
import com.weltaria.ad.googlepay.QuerySubsRequest;
import com.weltaria.ad.googlepay.QuerySubsResponse;
import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayConfigUtil;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;
import com.tallara.common.statistic.StatisticFilter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBTGooglePayUtil {

    private static final String TAG = "DBT-PayManager";
    /**
     * Set to the Activity given to initSDK; mainToast and doQuerySubsAsync cast it back to
     * Activity to reach the UI thread, and getVersion and the sqlite helper read it, so initSDK
     * must run first.
     */
    private Context mContext;
    /**
     * Null until initSDK runs; onResume, destroy, buy and loadProductInfo check for null, while
     * queryPurchases, querySubsAsync and the dispose paths call it directly and so need initSDK to
     * have run.
     */
    private DBTGooglePayHelper helper;

    /**
     * Order records grouped by product id (SKU), normally one record per game order number;
     * putSPData writes the whole map under google_pay_cache after each saveData or removeData, and
     * getSPData swaps in the deserialized map object.
     */
    private Map<String, List<DBTGoogleBean>> paySuccessCache = new ConcurrentHashMap<>();
    /**
     * Receives doServerResult and doEvent for each purchase moving through the state machine, and
     * buy error notices; it is dereferenced without a null check in dispose.
     */
    private DBTGooglePayCallback mConsumeCallback;

    //订阅查询结果
    private Map<String, QuerySubsResponse.Status> subsCache = new ConcurrentHashMap<>();
    //本地缓存的订阅查询结果
    private Map<String, QuerySubsResponse.Status> localSubsCache = new ConcurrentHashMap<>();

    /**
     * Holds the listener from the latest getSubscriptionResult call; doSubsCallback reports every
     * answer to this one listener, so a newer caller replaces an older one.
     */
    private PayManagerCom.SubscriptionResultCallback subscriptionResultCallback;
    /**
     * SkuDetails by SKU, filled asynchronously by loadProductInfo; getProductInfo returns an empty
     * string for any SKU whose query has not returned yet.
     */
    private Map<String, SkuDetails> productInfo = new ConcurrentHashMap<>();
    /**
     * Last known expiry time string per subscription SKU, stored under google_expiry_time_cache;
     * doSubsCallback uses it to decide activity when the server has no status for a SKU.
     */
    private Map<String, String> expiryTime = new ConcurrentHashMap<>();

    /**
     * Queue of SKUs waiting for a subscription answer; getSubscriptionResult inserts at index 0
     * and each finish removes the last element, so requests for A then B give [B, A] and A is
     * answered first.
     */
    private Vector<String> querySubsList = new Vector<>();

    /**
     * Lets querySubs keep a single network request in flight; both onSuccess and onFailed clear
     * it.
     */
    private boolean isQueryingSubs = false;

    /**
     * Told to retry its payment after each subscription query round ends; checkIsAlreadyBuy clears
     * it before doing its checks.
     */
    private DBTGooglePreviousCallback previousCallback;

    /**
     * Becomes true once a purchase reconciliation has finished or billing setup has failed;
     * startRestore and restoreProduct return empty results until then.
     */
    private boolean isQueryRestoreDone = false;
    /**
     * False while a purchase or subscription query round is running and true once subsCache holds
     * that round's results; volatile because billing and network callbacks may set it off the main
     * thread.
     */
    public volatile boolean isQuerySubsDone = false;
    /**
     * At most one callback parked until the current query round ends; each completion path that
     * sets isQuerySubsDone hands it to doQuerySubsAsync, which clears the slot before running it.
     */
    private volatile DBTGoogleQuerySubsCallback querySubsCallback;

    /**
     * SKUs whose latest Play purchase is not yet PURCHASED; onPurchasesUpdated rebuilds it each
     * round and uses it to avoid reporting INIT records of those SKUs as failed.
     */
    private List<String> pendingSku = new ArrayList<>();

    /**
     * Lets dispose hand an updated record back for persistence; for a fresh PAY_SUCCESS record it
     * fires once right away and again after the server-result runnable advances the state.
     */
    private interface DisposeCallback {
        void onFinish(DBTGoogleBean cacheBean);
    }

    public void initSDK(Activity mActivity, String base64EncodedPublicKey,
                        final DBTGooglePayCallback consumeCallback) {
        this.mConsumeCallback = consumeCallback;
        this.mContext = mActivity;

        // The stored records must be loaded before the helper starts, because the purchase query
        // triggered by setup is matched against paySuccessCache.
        getSPData();
        getExpiryTime();
        helper = new DBTGooglePayHelper();
        helper.initSDK(mActivity, base64EncodedPublicKey, new DBTGoogleUpdatesListener() {

            @Override
            public void onInitFail() {
                // Setting both flags to done on failure stops restore calls and
                // getSubscriptionResult polling from waiting forever, and releases any parked
                // subscription callback with whatever subsCache holds.
                mainToast("please check google play");

                isQuerySubsDone = true;
                isQueryRestoreDone = true;
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }

            @Override
            public void onBillingClientSetupFinished() {
                //google建立连接成功后回调此处，之后调用queryPurchases方法，结果会汇总到onPurchasesUpdated方法
                helper.queryPurchases();
            }

            @Override
            public void onConsumeFinished(String token, BillingResult result) {
                // On response code 0 (the billing library's OK code), the first record in any SKU
                // whose token matches becomes CONSUME and is saved, and the search stops there. On
                // any other code the token is passed to helper.removeToBeConsumed and the record
                // keeps its earlier state.
                log("onConsumeFinished---result.getResponseCode():" + result.getResponseCode());
                if(result.getResponseCode() == 0){
                    if (paySuccessCache != null) {
                        for (String proKey : paySuccessCache.keySet()) {
                            List<DBTGoogleBean> dbtGoogleBeanList = paySuccessCache.get(proKey);
                            if (dbtGoogleBeanList != null) {
                                for (int i = 0; i < dbtGoogleBeanList.size(); i++) {
                                    DBTGoogleBean dbtGoogleBean = dbtGoogleBeanList.get(i);
                                    if (token.equals(dbtGoogleBean.getGoogleToken())) {
                                        dbtGoogleBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);
                                        saveData(dbtGoogleBean);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    if (helper != null) {
                        helper.removeToBeConsumed(token);
                    }
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                //Google查询历史订单
                log("onPurchasesUpdated paySuccessCache:" + paySuccessCache);
                log("onPurchasesUpdated paySuccessCache:11111111111111111111111");
                // Clearing the flag here makes getSubscriptionResult callers wait until this
                // round's subscription status is known, and a new pendingSku list replaces the
                // last round's.
                isQuerySubsDone = false;
                pendingSku = new ArrayList<>();
                List<String> skuList = new ArrayList<>();
                Map<String, List<Purchase>> skuPurchasesMap = new HashMap<>();
                if(purchases != null && !purchases.isEmpty()){
                    log("purchases.size():" + purchases.size());
                    List<QuerySubsRequest.QueryItem> queryItemList = new ArrayList<>();

                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);

                        log("purchase.getPurchaseState---:" + purchase.getPurchaseState());
                        List<String> skus = purchase.getSkus();
                        // Only the first SKU of each purchase is used for matching and grouping.
                        String sku = skus.get(0);

                        log("onPurchasesUpdated sku:" + sku);
                        skuList.add(sku);

                        // Purchases that are not yet PURCHASED, such as pending ones, are only
                        // noted in pendingSku and get no record or server report this round.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            pendingSku.add(sku);
                            continue;
                        }

                        // Groups PURCHASED purchases by SKU so the second pass handles each SKU's
                        // purchases together.
                        List<Purchase> currentSkuPurchaseList = skuPurchasesMap.get(sku);
                        if (currentSkuPurchaseList == null) {
                            currentSkuPurchaseList = new ArrayList<>();
                        }
                        currentSkuPurchaseList.add(purchase);
                        skuPurchasesMap.put(sku, currentSkuPurchaseList);
                    }

                    for (Map.Entry<String, List<Purchase>> entry : skuPurchasesMap.entrySet()) {
                        List<Purchase> curSkuPurchaseList = entry.getValue();

                        for (int i = 0; i < curSkuPurchaseList.size(); i++) {
                            Purchase purchase = curSkuPurchaseList.get(i);

                            List<String> skus = purchase.getSkus();
                            String sku = skus.get(0);

                            log("sku:" + sku);

                            // Fields passed to doServerResult and doEvent; currency is fixed to
                            // USD whatever store currency the buyer paid in.
                            HashMap<String, String> productMap = new HashMap<>();
                            productMap.put("platOrderNo", purchase.getOrderId());
                            productMap.put("receipt", purchase.getOriginalJson());
                            productMap.put("token", purchase.getPurchaseToken());
                            productMap.put("productId", sku);
                            productMap.put("currency", "USD");
                            productMap.put("developerPayload", purchase.getDeveloperPayload());
                            productMap.put("isAutoRenewing", String.valueOf(purchase.isAutoRenewing()));
                            productMap.put("isAcknowledged", String.valueOf(purchase.isAcknowledged()));
                            productMap.put("quantity", String.valueOf(purchase.getQuantity()));

                            // Picks the record for this purchase from the SKU's list: the first
                            // INIT record or the first record with the same purchase token wins.
                            // Otherwise the last PAY_FAIL record seen is reused, keeping its type,
                            // or a new record is made. With [PAY_FAIL order A, INIT order B], B is
                            // chosen. With [PAY_FAIL A, CONSUME C with another token], A is reused
                            // as PAY_SUCCESS.
                            DBTGoogleBean cacheBean = null;
                            if (paySuccessCache.containsKey(sku)) {
                                List<DBTGoogleBean> googleBeanList = paySuccessCache.get(sku);
                                log("googleBeanList:" + googleBeanList);
                                if (googleBeanList != null) {
                                    int failIndex = -1;
                                    boolean isNeedCreate = true;
                                    for (int j = 0; j < googleBeanList.size(); j++) {
                                        DBTGoogleBean dbtGoogleBean = googleBeanList.get(j);
                                        log("dbtGoogleBean:" + dbtGoogleBean);

                                        if (dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.PAY_FAIL.code) {
                                            failIndex = j;
                                        }

                                        if (dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.INIT.code ||
                                                purchase.getPurchaseToken().equals(dbtGoogleBean.getGoogleToken())) {
                                            cacheBean = dbtGoogleBean;
                                            // A token match is set back to PAY_SUCCESS even if the
                                            // record had reached SERVER_SUCCESS or EVENT_SUCCESS,
                                            // so dispose reports it to the server again unless
                                            // Play says it is acknowledged.
                                            cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);
                                            isNeedCreate = false;
                                            break;
                                        }
                                    }
                                    if (isNeedCreate) {
                                        if (failIndex >= 0) { //fail后不会再移除，继续使用之前配置的type
                                            cacheBean = googleBeanList.get(failIndex);
                                        } else {
                                            cacheBean = new DBTGoogleBean();
                                        }
                                        cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);
                                    }
                                }
                            }
                            if (cacheBean == null) {
                                cacheBean = new DBTGoogleBean();
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);
                            }
                            // An acknowledged purchase goes straight to CONSUME, so dispose only
                            // resends doServerResult with no follow-up runnable and issues no new
                            // consume or acknowledge.
                            if (purchase.isAcknowledged()) {
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);
                            }

                            // Play's order id, SKU, quantity and token overwrite whatever the
                            // chosen record held.
                            cacheBean.setPlatOrderNo(purchase.getOrderId());
                            cacheBean.setProId(sku);
                            cacheBean.setQuantity(purchase.getQuantity());
                            cacheBean.setGoogleToken(purchase.getPurchaseToken());

                            log(" =====cacheBean: " + cacheBean);
                            //对于有缓存的数据，type已经有了
                            if (cacheBean.getType() != 0) {
                                productMap.put("type", cacheBean.getType() + "");
                                productMap.put("dbtOrderNo", cacheBean.getDbtOrderNo());
                                productMap.put("productName", cacheBean.getProductName());
                                productMap.put("price", cacheBean.getPrice() + "");
                            }
                            if (cacheBean.getType() == 0) {
                                // In non-SDK mode an unconfigured SKU gets a toast and type 2 from
                                // getProductType, so it is still disposed as a non-consumable.
                                int type = getProductType(sku); //对于没有缓存的数据,商品的sku有type
                                if (type != 0) {
                                    cacheBean.setType(type);
                                    productMap.put("type", type + "");
                                }
                            }
                            // The callback persists the record; a record whose type is still 0 is
                            // not handled by dispose and is not saved on this path.
                            dispose(productMap, cacheBean, new DisposeCallback() {
                                @Override
                                public void onFinish(DBTGoogleBean cacheBean) {
                                    saveData(cacheBean);
                                }
                            });

                            // Type 3 records are collected for the server subscription status
                            // query; the check runs after dispose, so it uses any type set above.
                            if (cacheBean.getType() == 3) {
                                QuerySubsRequest.QueryItem queryItem = new QuerySubsRequest.QueryItem();
                                queryItem.setSubscriptionId(cacheBean.getProId());
                                queryItem.setPurchaseToken(cacheBean.getGoogleToken());
                                queryItemList.add(queryItem);
                            }
                        }
                    }

                    // Restore data is usable as soon as every purchase has been matched, before
                    // the subscription query returns.
                    isQueryRestoreDone = true;
                    //查询订阅结果
                    if(queryItemList.isEmpty()){
                        // With no subscriptions owned, the status cache is emptied and the renew
                        // counter reset to 0. subsEvent then raises an over event for each SKU
                        // active in the stored snapshot, and the round is marked done, letting the
                        // retry and parked callback proceed.
                        subsCache.clear();
                        putSubsRenewCountCache(0);
                        subsEvent();
                        isQuerySubsDone = true;
                        if (previousCallback != null) {
                            previousCallback.onRetryPay();
                        }
                        if (querySubsCallback != null) {
                            doQuerySubsAsync(querySubsCallback);
                        }
                    }
                    else{
                        log("queryItemList:" + queryItemList.toString());
                        // querySubs sets isQuerySubsDone and releases waiters in its own network
                        // callbacks.
                        querySubs(queryItemList);
                    }
                }
                else {
                    // With no purchases at all, the status cache is emptied and waiters released,
                    // but subsEvent is not run and the renew counter is left as it was.
                    log("onPurchasesUpdated purchases为空");
                    subsCache.clear();

                    isQueryRestoreDone = true;
                    isQuerySubsDone = true;
                    if (querySubsCallback != null) {
                        doQuerySubsAsync(querySubsCallback);
                    }
                }

                log("onPurchasesUpdated paySuccessCache:2222222222222222222222222222");

                // Records still INIT after matching had no Play purchase this round. Each such
                // record whose SKU is not pending is reported through notifyBuyError with code
                // 40001. The report is skipped while a subscription callback is still parked.
                if(paySuccessCache.size() > 0){
                    if(pendingSku.size() > 0){
                        log("pendingSku:" + pendingSku.toString());
                    }

                    for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
                        List<DBTGoogleBean> dbtGoogleBeanList = entry.getValue();

                        if (dbtGoogleBeanList != null) {
                            for (int i = 0; i < dbtGoogleBeanList.size(); i++) {
                                DBTGoogleBean dbtGoogleBean = dbtGoogleBeanList.get(i);
                                if(dbtGoogleBean != null && dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.INIT.code){
                                    if(!pendingSku.contains(dbtGoogleBean.getProId())){
                                        log("cacheBean missed:" + dbtGoogleBean.toString());
                                        if(mConsumeCallback != null && querySubsCallback == null){
                                            DBTGooglePayHelper.notifyBuyError(dbtGoogleBean.getDbtOrderNo(), 40001, PayManager.PAY_FAILED_TIPS, "last payment failed",  mConsumeCallback);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs the next step of the state machine for one record. PAY_SUCCESS calls
            // doServerResult, whose runnable advances to SERVER_SUCCESS, sends doEvent, sets
            // EVENT_SUCCESS, consumes or acknowledges, and saves. SERVER_SUCCESS only sends the
            // event. EVENT_SUCCESS only consumes or acknowledges. CONSUME only resends the server
            // result. Types outside 1 to 3 are left untouched.
            private void dispose(final HashMap<String, String> productMap, final DBTGoogleBean cacheBean, final DisposeCallback callback) {
                log("dispose---cacheBean:" + cacheBean.toString());
                //需要更新数据的要通知DisposeCallback
                if (cacheBean.getType() == 2) {
                    // Type 2 purchases are acknowledged rather than consumed, so they stay owned
                    // on Play and show up again in later purchase queries.
                    if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code){
                        mConsumeCallback.doServerResult(true, productMap, new Runnable() {
                            @Override
                            public void run() {
                                log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                mConsumeCallback.doEvent(productMap);
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                helper.acknowledgePurchase(cacheBean.getGoogleToken());
                                callback.onFinish(cacheBean);
                            }
                        });
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code){
                        mConsumeCallback.doEvent(productMap);
                        cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code){
                        helper.acknowledgePurchase(cacheBean.getGoogleToken());
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code){
                        mConsumeCallback.doServerResult(true, productMap, null);
                    }
                    // Saves the record in its current state at once; for PAY_SUCCESS this is
                    // before the server answers, so a restart before the runnable fires resumes
                    // from PAY_SUCCESS.
                    callback.onFinish(cacheBean);
                }
                else if (cacheBean.getType() == 1) {
                    // Type 1 follows the same steps but calls consumeAsync, whose result reaches
                    // onConsumeFinished and marks the record CONSUME.
                    if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code){
                        mConsumeCallback.doServerResult(true, productMap, new Runnable() {
                            @Override
                            public void run() {
                                log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                mConsumeCallback.doEvent(productMap);
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                helper.consumeAsync(cacheBean.getGoogleToken());
                                callback.onFinish(cacheBean);
                            }
                        });
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code){
                        mConsumeCallback.doEvent(productMap);
                        cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code){
                        helper.consumeAsync(cacheBean.getGoogleToken());
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code){
                        mConsumeCallback.doServerResult(true, productMap, null);
                    }
                    callback.onFinish(cacheBean);
                }
                else if (cacheBean.getType() == 3) {
                    if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code){
                        mConsumeCallback.doServerResult(true, productMap, new Runnable() {
                            @Override
                            public void run() {
                                log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                mConsumeCallback.doEvent(productMap);
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                helper.acknowledgePurchase(cacheBean.getGoogleToken());
                                callback.onFinish(cacheBean);
                            }
                        });
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code){
                        mConsumeCallback.doEvent(productMap);
                        cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code){
                        helper.acknowledgePurchase(cacheBean.getGoogleToken());
                    }
                    else if(cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code){
                        mConsumeCallback.doServerResult(true, productMap, null);
                    }
                    callback.onFinish(cacheBean);
                }
            }
        });
    }

    /**
     * Finds the first record, across all SKUs, with this game order number that is not already
     * PAY_FAIL. removeData marks it PAY_FAIL and saves, and the record stays in its list so
     * onPurchasesUpdated can reuse it and its type.
     */
    public void setFailedOrderStateMachine(String dbtOrderNo) {
        for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
            List<DBTGoogleBean> dbtGoogleBeanList = entry.getValue();

            if (dbtGoogleBeanList != null) {
                for (int i = 0; i < dbtGoogleBeanList.size(); i++) {
                    DBTGoogleBean dbtGoogleBean = dbtGoogleBeanList.get(i);
                    if (dbtOrderNo.equals(dbtGoogleBean.getDbtOrderNo()) &&
                            dbtGoogleBean.getStateMachine() != DBTGoogleMachineEnum.PAY_FAIL.code) {
                        removeData(dbtGoogleBean.getProId(), dbtGoogleBean.getDbtOrderNo());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends SKU and token pairs to the server. A call made while a request is in flight returns at
     * once without sending its list, and the in-flight request alone sets the completion flags.
     */
    private void querySubs(final List<QuerySubsRequest.QueryItem> spList){
        log("querySubs");

        if(isQueryingSubs){
            return;
        }
        isQueryingSubs = true;
        log("querySubs---spList:" + spList.toString());
        DBTPayNetUtil.querySubsStatus(spList, new DBTNetCallback<QuerySubsResponse>() {
            @Override
            public void onSuccess(QuerySubsResponse querySubsResponse) {
                log("querySubs---onSuccess:" + querySubsResponse.toString());
                // subsCache is rebuilt from the response only, so a SKU absent from the answer
                // reads as having no status.
                subsCache.clear();
                List<QuerySubsResponse.Status> statusList = querySubsResponse.getSpList();
                boolean isExpired = true;
                if(statusList.size() > 0){
                    for (QuerySubsResponse.Status status : statusList) {
                        if (status.getPaymentState() == 0) {
                            status.getSubscriptionId();
                        }
                        String proId = status.getSubscriptionId();
                        // Copies the game order number onto the status from the record whose
                        // Google token matches, so subscription answers can name the game order.
                        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(proId);
                        if (googleBeanList != null && googleBeanList.size() > 0) {
                            for (DBTGoogleBean dbtGoogleBean : googleBeanList) {
                                if (dbtGoogleBean.getGoogleToken().equals(status.getPurchaseToken())) {
                                    status.setOrderId(dbtGoogleBean.getDbtOrderNo());
                                    break;
                                }
                            }
                        }
                        // Keyed by subscription id, so when the response holds several statuses
                        // for one SKU the last one in the list wins.
                        subsCache.put(status.getSubscriptionId(), status);
                        // isExpired stays true only if no status has isExpired 0; an empty list or
                        // all-expired answer resets the renew counter to 0. With statuses
                        // [expired, active] the counter is kept.
                        if (status.getIsExpired() == 0) {
                            isExpired = false;
                        }
                    }
                }
                if(isExpired){
                    putSubsRenewCountCache(0);
                }
                // subsEvent runs before the flag is set so the snapshot comparison uses this
                // round's statuses; the finally-style tail then releases the retry and parked
                // callback.
                subsEvent();
                isQueryingSubs = false;

                isQuerySubsDone = true;
                if (previousCallback != null) {
                    previousCallback.onRetryPay();
                }
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("querySubs---onFailed---code:" + code + ",errorMsg:" + errorMsg);
                // On failure subsCache is emptied, so waiting lookups find no status and
                // doSubsCallback falls back on the stored expiry time.
                subsCache.clear();
                isQueryingSubs = false;

                isQuerySubsDone = true;
                if (previousCallback != null) {
                    previousCallback.onRetryPay();
                }
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }
        });
    }

    private void disposeSubs(QuerySubsResponse.Status status){
        // Only for statuses with insertStatus 0 that are not expired, reruns the state machine for
        // every record of that SKU, acknowledging like types 2 and 3. It sends quantity 1 and does
        // not save, and a null record ends the loop early.
        if(status.getInsertStatus() == 0){
            if(status.getIsExpired() == 0){
                String sku = status.getSubscriptionId();
                List<DBTGoogleBean> dbtGoogleBeanList = paySuccessCache.get(sku);
                if(dbtGoogleBeanList != null){
                    for (int i = 0; i < dbtGoogleBeanList.size(); i++) {
                        final DBTGoogleBean dbtGoogleBean = dbtGoogleBeanList.get(i);
                        if(dbtGoogleBean ==null){
                            return;
                        }
                        final HashMap<String, String> productMap = new HashMap<>();
                        productMap.put("platOrderNo", dbtGoogleBean.getPlatOrderNo());
                        productMap.put("dbtOrderNo", dbtGoogleBean.getDbtOrderNo());
                        productMap.put("token", dbtGoogleBean.getGoogleToken());
                        productMap.put("productId", dbtGoogleBean.getProId());
                        productMap.put("quantity", "1");

                        if(dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code){
                            mConsumeCallback.doServerResult(true, productMap, new Runnable() {
                                @Override
                                public void run() {
                                    dbtGoogleBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                    mConsumeCallback.doEvent(productMap);
                                    dbtGoogleBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                    helper.acknowledgePurchase(dbtGoogleBean.getGoogleToken());
                                }
                            });
                        }
                        else if(dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code){
                            mConsumeCallback.doEvent(productMap);
                            dbtGoogleBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                        }
                        else if(dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code){
                            helper.acknowledgePurchase(dbtGoogleBean.getGoogleToken());
                        }
                        else if(dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code){
                            mConsumeCallback.doServerResult(true, productMap, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Time of the last subsEvent run that was not throttled, in milliseconds.
     */
    private long localSubsTime = 0;
    /**
     * Compares the stored snapshot with the fresh subsCache, at most once per 2000 ms. A SKU
     * active before (isExpired 0) that is now missing or expired (1) raises an over event. A later
     * expiry string increments the stored renew counter and raises a renew event, so a counter of
     * 2 becomes 3 and the event carries 3.
     */
    private void subsEvent() {
        log("subsEvent");
        long current = System.currentTimeMillis();
        if (current - localSubsTime <= 2000) {
            return;
        }
        localSubsTime = current;
        log("do---subsEvent");
        getLocalSubsCache();
        if (localSubsCache != null && localSubsCache.size() > 0) {
            for (Map.Entry<String, QuerySubsResponse.Status> stringStatusEntry : localSubsCache.entrySet()) {
                String proId = stringStatusEntry.getKey();
                QuerySubsResponse.Status currentStatus = subsCache.get(proId);
                if (stringStatusEntry.getValue().getIsExpired() == 0 && (currentStatus == null || currentStatus.getIsExpired() == 1)) {
                    subscriptionOverEvent(proId);
                }
                if (currentStatus != null) {
                    String localCacheTimeStr = stringStatusEntry.getValue().getExpiryTimeStr();
                    String currentCacheTimeStr = currentStatus.getExpiryTimeStr();
                    // The expiry strings are compared lexicographically, which orders them in time
                    // only when both use the same fixed-width format.
                    int result = currentCacheTimeStr.compareTo(localCacheTimeStr);
                    log("localCacheTimeStr:" + localCacheTimeStr + ",currentCacheTimeStr:" + currentCacheTimeStr);
                    if (result > 0) {
                        int count = getSubsRenewCountCache() + 1;
                        putSubsRenewCountCache(count);
                        subscriptionRenewEvent(proId, count);
                    }
                }
            }
        }

        // The fresh statuses become the baseline for the next comparison; a throttled call returns
        // before this and keeps the old baseline.
        putLocalSubsCache();
    }

    private void putLocalSubsCache() {
        log("putLocalSubsCache");
        // enableComplexMapKeySerialization matches the reader in getLocalSubsCache; with String
        // keys the JSON is a plain object.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        if (subsCache != null) {
            String json = gson.toJson(subsCache);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(),"google_subs_local_cache", json);
        }
    }

    private void getLocalSubsCache() {
        // The map is cleared first so an empty stored string leaves no stale entries; a non-empty
        // string replaces the map object with Gson's result.
        localSubsCache.clear();
        String str = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(),"google_subs_local_cache", "");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<ConcurrentHashMap<String, QuerySubsResponse.Status>>() {
        }.getType();
        if (!(str == null || str.equals(""))) {
            localSubsCache = gson.fromJson(str, type);
        }
    }

    /**
     * Renew counter shared by all subscription SKUs; reset to 0 when none are active and
     * incremented by subsEvent on each detected renewal.
     */
    private void putSubsRenewCountCache(int count) {
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(),"google_subs_renew_count", count);
    }

    private int getSubsRenewCountCache() {
        return SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(),"google_subs_renew_count", 0);
    }

    /**
     * onResume and destroy forward to the helper when it exists and do nothing before initSDK.
     */
    public void onResume() {
        if (helper != null) {
            helper.onResume();
        }
    }

    public void destroy() {
        if (helper != null) {
            helper.destroy();
        }
    }

    public void loadProductInfo(String productIDs) {
        // Takes SKUs joined by colons, so "a:b" is queried as a and b. Types 1 and 2 are queried
        // as inapp and any other type as subs, and both queries are sent even when a list is
        // empty. Results are merged into productInfo as they arrive, while failures and empty
        // answers leave it unchanged.
        log("loadProductInfo---skus:" + productIDs);
        String[] skuArray;
        if (!productIDs.contains(":")) {
            skuArray = new String[]{productIDs};
        } else {
            skuArray = productIDs.split(":");
        }

        if (helper == null) {
            log("查询产品的信息错误");
            return;
        }

        List<String> inappSkuList = new ArrayList<>();//消耗类型
        List<String> subsSkuList = new ArrayList<>();//订阅类型

        for (String id : skuArray) {
            int type = getProductType(id);
            if (type != 1 && type != 2) {
                subsSkuList.add(id);
            } else {
                inappSkuList.add(id);
            }
        }
        Map<String, List<String>> skuMapLit = new HashMap<>();
        skuMapLit.put("inapp", inappSkuList);
        skuMapLit.put("subs", subsSkuList);
        for (Map.Entry<String, List<String>> entry : skuMapLit.entrySet()) {
            String key = entry.getKey();
            List<String> skuList = entry.getValue();
            helper.querySkuDetailsAsync(key, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                    if(result.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if(skuDetails != null) {
                                productInfo.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                }
            });
        }
    }

    //商品信息版本，去掉国家
    public String getProductInfo(String productId) {
        // Keeps the span from the first digit to the last digit of the formatted price, dropping
        // the currency symbol. "$1.99" gives "1.99", "1,234.50 €" gives "1,234.50", and a price
        // with no digits is kept whole. The JSON carries the currency code; an unknown SKU returns
        // an empty string.
        log("getProductInfo---sku:" + productId);
        SkuDetails skuDetails = productInfo.get(productId);
        String productInfoStr = "";
        if (skuDetails != null) {
            String formatPrice = skuDetails.getPrice();
            Pattern p = Pattern.compile("(\\d.*\\d)");
            Matcher m = p.matcher(skuDetails.getPrice());
            if(m.find()) {
                formatPrice = m.group(1);
            }

            DBTProductInfo result = new DBTProductInfo();
            result.setSku(skuDetails.getSku());
            result.setTitle(skuDetails.getTitle());
            result.setDescription(skuDetails.getDescription());
            result.setPrice(formatPrice);
            result.setPriceCountryCode(skuDetails.getPriceCurrencyCode());
            Gson gson = new Gson();
            productInfoStr = gson.toJson(result);
            log("getProductInfo---result:" + productInfoStr);
        }
        return productInfoStr;
    }

    public void buy(final Activity mActivity,  String proId,
                    final String productName, final Float price, final String dbtOrderID, final int type, final DBTGooglePayCurrencyCallback getCurrency, final boolean isBuy) {
        // Needs initSDK first; without a helper the order fails at once through notifyBuyError.
        log("buy");
        if (helper == null) {
            log("buy()支付错误");
            DBTGooglePayHelper.notifyBuyError(dbtOrderID, PayManager.PAY_FAILED_TIPS, "helper is null", mConsumeCallback);
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(proId);
        // Type 3 is looked up as a subscription and every other type as an in-app product.
        final String skuType = type == 3 ? "subs" : "inapp";

        // The INIT record (raw state 0) is saved before the Play flow starts, so the next
        // onPurchasesUpdated can match the purchase to this game order by state or, failing that,
        // report the order as failed.
        final DBTGoogleBean cacheBean = new DBTGoogleBean();
        cacheBean.setStateMachine(0);
        cacheBean.setType(type);
        cacheBean.setProId(proId);
        cacheBean.setPrice(price);
        cacheBean.setProductName(productName);
        cacheBean.setDbtOrderNo(dbtOrderID);
        saveData(cacheBean);

        helper.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() == 0) {
                    log("querySkuDetailsAsync()根据产品ID查询产品详情成功");
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails != null) {
                                // The returned details are used per SkuDetails, so a null entry in
                                // the list ends the response with error code 21 even if an earlier
                                // entry was handled.
                                long priceAmountMicros = skuDetails.getPriceAmountMicros();
                                String currencyCode = skuDetails.getPriceCurrencyCode();
                                log("google price:" + priceAmountMicros);
                                log("currencyCode:" + currencyCode);

                                PayData payData = new PayData();
                                payData.orderNum = dbtOrderID;
                                payData.pltOrderNum = dbtOrderID;
                                payData.productId = proId;
                                payData.productDesc = productName;
                                payData.productPrice = price;
                                // Every stored record of this SKU gets the store price, not only
                                // the order just created; the inner cacheBean shadows the outer
                                // one.
                                List<DBTGoogleBean> googleBeanList = paySuccessCache.get(skuDetails.getSku());

                                // Converts micros to units with two decimals, HALF_UP: 1990000
                                // micros gives 1.99 and 1995000 gives 2.00. A zero result keeps
                                // the caller's price on the PayData row and leaves records
                                // untouched.
                                BigDecimal priceBig = new BigDecimal(priceAmountMicros); //price单位是micros 1 USD = 1,000,000 micros
                                priceBig = priceBig.divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP);
                                float priceF = priceBig.floatValue();
                                log("priceF:" + priceF);
                                if (priceF != 0 && googleBeanList != null) {
                                    log("googleBeanList:" + googleBeanList);

                                    for (int i = 0; i < googleBeanList.size(); i++) {
                                        DBTGoogleBean cacheBean = googleBeanList.get(i);
                                        if (cacheBean != null) {
                                            cacheBean.setPrice(priceF);

                                            // When only preparing data without buying, INIT
                                            // records of this SKU move to CONSUME so the purchase
                                            // sweep does not report them as failed.
                                            if (!isBuy) {
                                                if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.INIT.code) {
                                                    cacheBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);
                                                }
                                            }

                                            saveData(cacheBean);
                                        }
                                    }

                                    payData.productPrice = priceF;
                                }
                                // A PayData row is written for the game order before the purchase
                                // flow starts; getCurrency must not be null.
                                PaySqliteHelper.getInstance(mContext).insertPayData(payData);

                                getCurrency.onGetCurrency(currencyCode);

                                if(isBuy) {
                                    buyProduct(mActivity, dbtOrderID, skuDetails, mConsumeCallback);
                                }
                            } else {
                                log("querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据为空");
                                DBTGooglePayHelper.notifyBuyError(dbtOrderID, PayManager.PAY_FAILED_TIPS, "query failed, code: 21", mConsumeCallback);
                                return;
                            }
                        }
                    } else {
                        log("querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
                        DBTGooglePayHelper.notifyBuyError(dbtOrderID, PayManager.PAY_FAILED_TIPS, "query failed, code: 22", mConsumeCallback);
                    }
                } else {
                    log("querySkuDetailsAsync()根据产品ID查询产品详情 error response: " + result.getResponseCode());
                    DBTGooglePayHelper.notifyBuyError(dbtOrderID, PayManager.PAY_FAILED_TIPS, "query failed, error code:23 responseCode:" + result.getResponseCode(), mConsumeCallback);
                }
            }
        });
    }

    /**
     * Launches the Play purchase screen for the fetched details; the outcome arrives through the
     * helper's purchase callbacks.
     */
    private void buyProduct(final Activity mActivity, final String dbtOrderID, final SkuDetails skuDetails, final DBTGooglePayCallback consumeCallback) {
        helper.initiatePurchaseFlow(mActivity, dbtOrderID, skuDetails, consumeCallback);
    }

    public void checkIsAlreadyBuy(String proId, final int type, DBTGooglePreviousCallback callback) {
        log("checkIsAlreadyBuy---proId:" + proId + ",type:" + type);
        // Clears the stored retry callback. An empty network type counts as offline and fails with
        // 10001 before any check.
        previousCallback = null;
        Context context = UserApp.getMainAct();
        String network = NetUtil.checkNetworkType(context);
        if (network.equals("")) {
            callback.onFail(10001, PayManager.NETWORK_ERROR_TIPS);
            return;
        }

        // Subscriptions are always allowed here; only the first stored record of the SKU is
        // checked for other types.
        if (type == 3) {
            callback.allowBuy();
            return;
        }

        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(proId);
        if (googleBeanList != null && googleBeanList.size() > 0) {
            DBTGoogleBean dbtGoogleBean = googleBeanList.get(0);
            if (dbtGoogleBean != null) {
                // Overwrites the record's type in memory without saving. Only type 2 can be
                // refused: a record in PAY_SUCCESS, SERVER_SUCCESS, EVENT_SUCCESS or CONSUME is
                // returned through isAlreadyBuy.
                dbtGoogleBean.setType(type);
                if (type == 2) {
                    if (dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code ||
                            dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code ||
                            dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code ||
                            dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                        callback.isAlreadyBuy(dbtGoogleBean);
                        return;
                    } else {
                        callback.allowBuy();
                        return;
                    }
                } else {
                    callback.allowBuy();
                    return;
                }
            } else {
                callback.allowBuy();
                return;
            }
        } else {
            callback.allowBuy();
            return;
        }
    }

    /**
     * True when the package com.android.vending reports a version code above 0; when the package
     * is not installed the lookup throws NameNotFoundException, getAppVersionCode returns 0 and
     * the answer is false.
     */
    boolean isHaveGooglePlay(Context context) {
        log("isHaveGooglePlay");
        boolean result = getAppVersionCode(context.getPackageManager(), "com.android.vending") > 0;
        log("isHaveGooglePlay---result:" + result);
        return result;
    }

    private int getAppVersionCode(PackageManager packageManager, String packageName) {
        log("getAppVersionCode");
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        log("getAppVersionCode---versionCode:" + versionCode);
        return versionCode;
    }

    /**
     * Marks the record with this game order number PAY_FAIL and keeps it in the list. The scan
     * runs from the end, so with two records sharing an order number the later one is marked. The
     * map is saved even when nothing matched.
     */
    private void removeData(final String proId, final String dbtOrderNo) {
        log("removeData---proId:" + proId + ",orderNo:" + dbtOrderNo);
        if (proId == null || dbtOrderNo == null ) {
            return;
        }
        List<DBTGoogleBean> dbtGoogleBeanList = paySuccessCache.get(proId);
        boolean isUpdate = false;
        if(dbtGoogleBeanList != null){
            for (int i = dbtGoogleBeanList.size() - 1; i >= 0; i--) {
                DBTGoogleBean dbtGoogleBean = dbtGoogleBeanList.get(i);
                if (dbtGoogleBean.getDbtOrderNo().equals(dbtOrderNo)) {
                    dbtGoogleBean.setStateMachine(DBTGoogleMachineEnum.PAY_FAIL.code);
                    dbtGoogleBeanList.set(i, dbtGoogleBean);
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) {
                paySuccessCache.put(proId, dbtGoogleBeanList);
            }
        }

        putSPData();
    }

    /**
     * Stamps the app version, then inserts or updates the record in its SKU list. A record with
     * the same game order number is replaced. Any stored type-2 record of the SKU is overwritten
     * in place by combineCacheDataTypeTwo. The record is appended only when neither matched. With
     * [type 2, order A] and order B saved, the list stays at size 1 and now holds B's order, token
     * and state.
     */
    private void saveData(DBTGoogleBean currentBeanData) {
        log("saveData---cacheBean:" + currentBeanData);
        if (currentBeanData == null || currentBeanData.getProId() == null) {
            return;
        }
        currentBeanData.setVersion(getVersion());
        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(currentBeanData.getProId());//比较google商品在的list有没有数据，没有数据则添加数据
        if (googleBeanList == null) {
            googleBeanList = new ArrayList<>();
            googleBeanList.add(currentBeanData);
            paySuccessCache.put(currentBeanData.getProId(), googleBeanList);
        } else {
            boolean isUpdate = false;
            for (int i = 0; i < googleBeanList.size(); i++) {
                DBTGoogleBean cacheBeanData = googleBeanList.get(i);
                if (cacheBeanData.getDbtOrderNo().equals(currentBeanData.getDbtOrderNo())) {
                    googleBeanList.set(i, currentBeanData);
                    isUpdate = true;
                } else if (cacheBeanData.getType() == 2 &&
                        cacheBeanData.getProId().equals(currentBeanData.getProId())) {
                    googleBeanList.set(i, combineCacheDataTypeTwo(cacheBeanData, currentBeanData));
                    isUpdate = true;
                }
            }
            if (!isUpdate) {
                googleBeanList.add(currentBeanData);
            }
            paySuccessCache.put(currentBeanData.getProId(), googleBeanList);
        }

        putSPData();
    }

    /**
     * Copies name, price, game order number, token, state, version and Play order number onto the
     * old record and returns that same object; type, SKU and quantity stay as they were.
     */
    private DBTGoogleBean combineCacheDataTypeTwo(DBTGoogleBean oldBean, DBTGoogleBean newBean) {
        //sku（商品id）相同，dbtOrderNo 不同
        log("combineCacheDataTypeTwo---oldBean:" + oldBean + ",newBean:" + newBean);
        oldBean.setProductName(newBean.getProductName());
        oldBean.setPrice(newBean.getPrice());
        oldBean.setDbtOrderNo(newBean.getDbtOrderNo());
        oldBean.setGoogleToken(newBean.getGoogleToken());
        oldBean.setStateMachine(newBean.getStateMachine());
        oldBean.setVersion(newBean.getVersion());
        oldBean.setPlatOrderNo(newBean.getPlatOrderNo());
        log("combineCacheDataTypeTwo---result:" + oldBean);
        return oldBean;
    }

    /**
     * Dumps every stored record to the log for debugging.
     */
    private void logCache() {
        log("logCache");
        for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
            String proId = entry.getKey();
            List<DBTGoogleBean> googleBeanList = entry.getValue();
            log("key:" +proId);
            if (googleBeanList != null) {
                for (int i = 0; i < googleBeanList.size(); i++) {
                    DBTGoogleBean dbtGoogleBean = googleBeanList.get(i);
                    log("bean:" + dbtGoogleBean.toString());
                }
            }
        }
    }

    /**
     * Returns this app's versionName, or "0" if the lookup throws, including when mContext is
     * still null.
     */
    public String getVersion() {
        String version = "0";
        try {

            PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void getSPData() {
        // The map is cleared first; a stored string replaces the map object with Gson's
        // ConcurrentHashMap, so earlier references to the old map no longer see later changes.
        paySuccessCache.clear();
        String str = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(),"google_pay_cache", "");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<ConcurrentHashMap<String, List<DBTGoogleBean>>>() {
        }.getType();
        if (!TextUtils.isEmpty(str)) {
            paySuccessCache = gson.fromJson(str, type);
        }
        log(" 取sp 支付数据 getSPData："+str);
        log(" 取sp 支付数据 getSPData  paySuccessCache："+paySuccessCache);
    }

    /**
     * Removes the whole entry of each SKU whose configured type is 2 and whose first record is in
     * a success state; removing while iterating is allowed by ConcurrentHashMap's weakly
     * consistent key set.
     */
    private void resetCache() {
        log("resetCache");
        if(paySuccessCache != null && paySuccessCache.size() > 0){
            for (String key :paySuccessCache.keySet()) {
                List<DBTGoogleBean> ds = paySuccessCache.get(key);
                boolean isPaySuccess = false;
                DBTGoogleBean dbtGoogleBean = ds.get(0);
                if (dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code ||
                        dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code ||
                        dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code ||
                        dbtGoogleBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                    isPaySuccess = true;
                }
                if(getProductType(key) == 2 && isPaySuccess){
                    paySuccessCache.remove(key);
                }
            }
        }
    }

    /**
     * Writes the whole record map as one JSON string, so each call rewrites every product's
     * records.
     */
    private void putSPData() {
        log(" 存sp数据 putSPData:"+paySuccessCache);

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        if (paySuccessCache != null) {
            String str = gson.toJson(paySuccessCache);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(),"google_pay_cache", str);
        }
    }

    /**
     * Returns true once the first purchase reconciliation or a setup failure has happened, and
     * false while it is still running.
     */
    public boolean isNeedRestore() {
        log("isNeedRestore---isQueryRestoreDone:" + isQueryRestoreDone);
        return isQueryRestoreDone;
    }


    //汇总缓存中已支付成功的非消耗商品
    public void startRestore(PayComCallback<List<Map<String, String>>> callback) {
        // Returns an empty list without a toast until reconciliation has finished. Otherwise it
        // walks SKUs whose configured type is 2 and adds one prodId map per record in a success
        // state, so a SKU with two such records appears twice. A toast is shown when nothing
        // qualifies.
        log("startRestore");
        List<Map<String, String>> result = new ArrayList<>();

        if (!isQueryRestoreDone){
            callback.result(result);
            return;
        }

        for (String proId : paySuccessCache.keySet()) {
            int type = getProductType(proId);
            String productDesc = getProductDesc(proId);
            String price = getProductPrice(proId);

            if(type == 2){
                List<DBTGoogleBean> dbtGoogleBeanList = paySuccessCache.get(proId);
                if(dbtGoogleBeanList != null){
                    for (int i = 0; i < dbtGoogleBeanList.size(); i++) {
                        DBTGoogleBean cacheBean = dbtGoogleBeanList.get(i);
                        log("cacheBean:" + cacheBean.toString());

                        if (cacheBean == null) {
                            continue;
                        }
                        if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code ||
                                cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code ||
                                cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code ||
                                cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                            String dbtOrderNo = cacheBean.getDbtOrderNo();
                            String platOrderNo = cacheBean.getPlatOrderNo();
                            // Records with no game order number were found only on Play. A
                            // completed PayData row keyed by the Play order id is inserted once,
                            // and the query guards against inserting it twice.
                            if (dbtOrderNo.isEmpty()) {
                                PayData payData = new PayData();
                                payData.orderNum = platOrderNo;
                                payData.pltOrderNum = platOrderNo;
                                payData.productId = proId;
                                payData.productDesc = productDesc;
                                payData.status = 1;
                                payData.serverStatus = 1;
                                payData.productPrice = (float) TypeUtil.ObjectToDoubleDef(price, 0.0);
                                if (PaySqliteHelper.getInstance(mContext).queryAll(platOrderNo).size() == 0) {
                                    PaySqliteHelper.getInstance(mContext).insertPayData(payData);
                                }
                            }

                            Map<String, String> map = new HashMap<>();
                            map.put("prodId", proId);
                            result.add(map);
                        }
                    }
                }
            }
        }

        if(result.size() == 0){
            mainToast(PayManager.NO_RESTORABLE_TIPS);
        }
        callback.result(result);
    }

    public String restoreProduct(String proId)
    {
        log("restoreProduct---productID:" + proId);

        // Returns "" before reconciliation ends, when the product has no configured name, or when
        // its first record is not in a success state.
        if (!isQueryRestoreDone)
            return "";
        String shopName = getProductName(proId);
        String desc = getProductDesc(proId);
        String price = getProductPrice(proId);


        String dbtOrderNo = "";
        if (TextUtils.isEmpty(shopName)) {
            return dbtOrderNo;		//表示查询不到订单
        }

        List<DBTGoogleBean> dbtGoogleBeanList = paySuccessCache.get(proId);
        if(dbtGoogleBeanList != null && dbtGoogleBeanList.size() > 0){
            DBTGoogleBean cacheBean = dbtGoogleBeanList.get(0);
            log("cacheBean:" + cacheBean.toString());

            if (cacheBean != null) {
                if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code ||
                        cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code ||
                        cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code ||
                        cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                    dbtOrderNo = cacheBean.getDbtOrderNo();
                    String platOrderNo = cacheBean.getPlatOrderNo();
                    // A record without a game order number gets a completed PayData row keyed by
                    // its Play order id, and that id is returned instead.
                    if (dbtOrderNo.isEmpty()) {
                        PayData payData = new PayData();
                        payData.orderNum = platOrderNo;
                        payData.pltOrderNum = platOrderNo;
                        payData.productId = proId;
                        payData.productDesc = desc;
                        payData.status = 1;
                        payData.serverStatus = 1;
                        payData.productPrice = (float) TypeUtil.ObjectToDoubleDef(price, 0.0);
                        if (PaySqliteHelper.getInstance(mContext).queryAll(platOrderNo).size() == 0) {
                            PaySqliteHelper.getInstance(mContext).insertPayData(payData);
                        }
                        dbtOrderNo = platOrderNo;
                    }
                }
            }
        }
        return dbtOrderNo;
    }

    /**
     * A fresh request queues the product id; retries use the three-argument form with isRetry true
     * so the id is not queued twice.
     */
    public void getSubscriptionResult(String productId, final PayManagerCom.SubscriptionResultCallback subscriptionResultCallback) {
        getSubscriptionResult(productId, subscriptionResultCallback, false);
    }

    public void getSubscriptionResult(final String productId, final PayManagerCom.SubscriptionResultCallback subscriptionResultCallback, boolean isRetry) {
        log("getSubscriptionResult---productId:" + productId + ",isQuerySubsDone:" + isQuerySubsDone);
        this.subscriptionResultCallback = subscriptionResultCallback;

        // Until the round is done, the call reposts itself every 500 ms on a Handler tied to the
        // calling thread's Looper, so it must be called from a thread that has one. Once done,
        // querySubsAsync starts a fresh purchase query and answers the oldest queued id when it
        // finishes.
        if(!isRetry){
            querySubsList.add(0, productId);
        }

        if(!isQuerySubsDone){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSubscriptionResult(productId, subscriptionResultCallback, true);
                }
            }, 500);
        }
        else{
            if(querySubsList.size() > 0){
                querySubsAsync(new DBTGoogleQuerySubsCallback() {
                    @Override
                    public void onQuerySubsFinish() {
                        log("onQuerySubsFinish");
                        if(querySubsList.size() > 0) {
                            // Each finish answers one queued SKU. No status reports 0, which
                            // doSubsCallback resolves from the stored expiry. insertStatus 1
                            // reports 3 after 500 ms, starting another round. Otherwise isExpired
                            // 0 reports active (1) and anything else expired (2).
                            final String sku = querySubsList.remove(querySubsList.size() - 1);
                            log("onQuerySubsFinish---sku:" + sku);
                            final QuerySubsResponse.Status status = subsCache.get(sku);
                            if (status == null) {
                                doSubsCallback(sku, "", 0, "");
                            } else if (status.getInsertStatus() == 1) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doSubsCallback(sku, status.getOrderId(), 3, status.getExpiryTimeStr());
                                    }
                                }, 500);
                            } else {
                                int isActive = 1;
                                if (status.getIsExpired() != 0) {
                                    isActive = 2;
                                }
                                doSubsCallback(sku, status.getOrderId(), isActive, status.getExpiryTimeStr());
                            }
                        }
                    }
                });
            }
        }
    }

    private void querySubsAsync(DBTGoogleQuerySubsCallback callback) {
        log("querySubsAsync");
        // The flag must drop before doQuerySubsAsync, otherwise the callback would run at once on
        // the previous round's subsCache; the following queryPurchases leads to
        // onPurchasesUpdated, which releases it.
        if(isQuerySubsDone){
            isQuerySubsDone = false;
        }
        doQuerySubsAsync(callback);
        helper.queryPurchases();
    }

    private void doQuerySubsAsync(DBTGoogleQuerySubsCallback callback) {
        log("doQuerySubsAsync");
        // When done, the parked slot is cleared and the callback runs on the main thread, directly
        // if already there and otherwise through runOnUiThread. When not done, the callback is
        // parked and replaces any earlier one.
        if(isQuerySubsDone){
            querySubsCallback = null;
            if (Looper.myLooper() == Looper.getMainLooper()){
                callback.onQuerySubsFinish();
            }else {
                log("doQuerySubsAsync---thread:" + Thread.currentThread());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("doQuerySubsAsync---thread2:" + Thread.currentThread());
                        callback.onQuerySubsFinish();
                    }
                });
            }
        }
        else{
            querySubsCallback = callback;
        }
    }

    /**
     * Starts a purchase query whose results go through onPurchasesUpdated; initSDK must have
     * created the helper.
     */
    public void queryPurchases(){
        helper.queryPurchases();
    }

    private void doSubsCallback(String productId, String dbtOrderNo, int isActive, String expiryTimeStr) {
        log("doSubsCallback---productId:" + productId + ",orderId:" + dbtOrderNo + ",status:" + isActive + ",expiryTimeStr:" + expiryTimeStr);

        // Status 3 starts a new lookup for the same SKU and returns without reporting; with no
        // listener set it falls through and nothing is reported.
        if(isActive == 3) {
            if(subscriptionResultCallback != null) {
                getSubscriptionResult(productId, subscriptionResultCallback);
                return;
            }
        }

        // A new, non-empty expiry that differs from the stored one is kept and the whole map
        // saved.
        if (expiryTimeStr != null && !TextUtils.isEmpty(expiryTimeStr) && !expiryTimeStr.equals(expiryTime.get(productId))) {
            expiryTime.put(productId, expiryTimeStr);
            saveExpiryTime();
        }

        // With no server status, the stored expiry is compared as a string with the current
        // device-local time in the same yyyy-MM-dd HH:mm:ss format. A later expiry reports active
        // (1) with that expiry, while an earlier, equal or missing one reports expired (2).
        if (isActive == 0) {
            String expiry = expiryTime.get(productId);
            if (!TextUtils.isEmpty(expiry)) {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String time = sdf.format(date);

                if (expiry.compareTo(time) > 0) {
                    isActive = 1;
                    expiryTimeStr = expiry;
                } else {
                    isActive = 2;
                }
            } else {
                isActive = 2;
            }
        }

        if (subscriptionResultCallback != null) {
            subscriptionResultCallback.getSubscriptionResultCallBack(productId, dbtOrderNo, isActive, expiryTimeStr);
        }
    }

    /**
     * Saves the whole SKU-to-expiry map as one JSON string.
     */
    private void saveExpiryTime() {
        Gson gson = new Gson();
        if (expiryTime != null) {
            String json = gson.toJson(expiryTime);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(),"google_expiry_time_cache", json);
        }
    }

    private void getExpiryTime() {
        // Cleared first, then replaced by the deserialized map when a stored string exists, as
        // getSPData does for records.
        expiryTime.clear();
        String str = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(),"google_expiry_time_cache", "");
        Gson gson = new Gson();
        Type type = new TypeToken<ConcurrentHashMap<String, String>>() {
        }.getType();
        if (!TextUtils.isEmpty(str)) {
            expiryTime = gson.fromJson(str, type);
        }
    }

    // 想要在主线程执行的Toast步骤
    public void mainToast(final String msg) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            // Runs the toast on the UI thread of the Activity given to initSDK; a call before
            // initSDK has no context to cast.
            @Override
            public void run() {
                ToastUtils.getInstances().showToast(msg);
            }
        });
    }

    /**
     * Raises a subscriptions_over statistic with count 0, which payEvent leaves out of the event
     * data.
     */
    public void subscriptionOverEvent(String subs) {
        DBTLogger.LogD(TAG, "subscriptionOverEvent---sku:" + subs);
        payEvent("subscriptions_over", subs);
    }

    /**
     * Raises a subscriptions_renew statistic carrying the renew counter after it was incremented.
     */
    public void subscriptionRenewEvent(String subs, int count) {
        DBTLogger.LogD(TAG, "subscriptionRenewEvent---sku:" + subs + ",count:" + count);
        payEvent("subscriptions_renew", subs, count);
    }

    private void payEvent(String event,String sku){
        payEvent(event,sku,0);
    }

    /**
     * Sends the game name and SKU with the event; a count of 0 is left out, and a null or empty
     * event name sends nothing.
     */
    private void payEvent(String event,String sku, int subscriptions_count){
        if(event != null && !event.isEmpty()) {
            String GameName = StatisticFilter.getInstance().getGameName();
            DBTLogger.LogD(TAG, "payEvent---sku:" + sku + ",gameName:" + GameName + ",subscriptions_count:" + subscriptions_count);
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            if (subscriptions_count != 0){
                valueMap.put("subscriptions_count", subscriptions_count);
            }
            valueMap.put("game_name", GameName);
            valueMap.put("sku", sku);
            StatisticUtils.onNewEvent(event, valueMap);
        }
    }

    /**
     * Reads the product name from PayConfigUtil in SDK mode, where the item is used without a null
     * check, or from PayConstant.PayItem otherwise, returning "" for an unknown SKU.
     */
    public String getProductName(String pay){
        String result;
        if (AppType.SDK.equals(UserAppHelper.getAppType())){
            result = PayConfigUtil.getInstance().getPayItem(pay).getProductName();
        }else {
            PayConstant.PayItem fishPayItem = PayConstant.PayItem.getItemByPayId(pay);
            if (fishPayItem == null){
                result = "";
            }else {
                result = fishPayItem.title;
            }
        }
        return result;
    }

    /**
     * In non-SDK mode an unknown SKU shows a config error toast and falls back to type 2, so
     * loadProductInfo queries it as inapp and purchase handling treats it as acknowledged, not
     * consumed.
     */
    public int getProductType(String pay){
        int result;
        if (AppType.SDK.equals(UserAppHelper.getAppType())){
            result = PayConfigUtil.getInstance().getPayItem(pay).getType();
        }else {
            PayConstant.PayItem fishPayItem = PayConstant.PayItem.getItemByPayId(pay);
            if (fishPayItem == null){
                ToastUtils.getInstances().showToastInThread(mContext,"google pay goods config error",false);
                result = 2;
            }else {
                int type = fishPayItem.type;
                result = type;
            }
        }
        return result;
    }

    /**
     * The SDK path turns the configured price into a string by concatenation; the non-SDK path
     * returns "0.00" for an unknown SKU, which TypeUtil later parses as 0.
     */
    public String getProductPrice(String pay){
        String result;
        if (AppType.SDK.equals(UserAppHelper.getAppType())){
            result = PayConfigUtil.getInstance().getPayItem(pay).getPrice() + "";
        }else {
            PayConstant.PayItem fishPayItem = PayConstant.PayItem.getItemByPayId(pay);
            if (fishPayItem == null){
                result = "0.00";
            }else{
                result = fishPayItem.price;
            }
        }
        return result;
    }

    /**
     * Same two config sources as the name lookup, returning "" for an unknown SKU in non-SDK mode.
     */
    public String getProductDesc(String pay){
        String result;
        if (AppType.SDK.equals(UserAppHelper.getAppType())){
            result = PayConfigUtil.getInstance().getPayItem(pay).getProductDesc();
        }else {
            PayConstant.PayItem fishPayItem = PayConstant.PayItem.getItemByPayId(pay);
            if (fishPayItem == null){
                result = "";
            }else {
                result = fishPayItem.des;
            }
        }
        return result;
    }

    /**
     * All messages go to UserApp.LogD under the DBT-PayManager tag.
     */
    private void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
