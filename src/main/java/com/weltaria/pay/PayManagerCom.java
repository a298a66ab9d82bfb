/*
 * Drives a purchase from product lookup to delivery. newOrderInfo gets an order number from the
 * pay server and calls buyProduct, the channel then reports back through platSucceed or payFailed,
 * and buySuccessCallBackFormUser closes the order after the game delivers. Each step writes the
 * order's state into the local table through PayDBUtil. When isSumbitServer is set, each step also
 * reports to the server through DBTPayUtil. The NewOrderInfoCallback stored by newOrderInfoByGame
 * hears every later success and failure. getFailedOrdersByPlat and getFixOrdersByPlat return paid
 * orders the server confirms as maps for the game.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay flow every channel shares: an order is made on the pay server, the channel buys it,
 * the server verifies the platform order, the game hears success or failure, and the game's
 * report of delivered goods goes back to the server. Each order is kept in the local order table.
 * A module inited with isSumbitServer false makes its orders itself and sends nothing to the
 * server.
 */
public class PayManagerCom {
    protected static final String TAG = "DBT-PayManagerCom";
    /**
     * Holds the last module that started an order. newOrderInfo sets it before the server check,
     * and getPlatKeyStatic reads its channel, so before any order the key is "".
     */
    private static PayManagerCom current;

    protected Context mContext;
    private boolean isSumbitServer;
    /**
     * Set by setPayStatus and reset to 0 by both payFailed and platSucceed.
     */
    private int payStatus;
    /**
     * Kept from the last newOrderInfoByGame and never cleared, so results of later orders also
     * reach it.
     */
    private NewOrderInfoCallback newOrderInfoCallback;

    public interface SubscriptionResultCallback {
        /** status: 0 unknown, 1 active, 2 expired. */
        void getSubscriptionResultCallBack(String productId, String orderId, int status, String expiryTimeStr);
    }

    public interface NewOrderInfoCallback {
        void startNewOrderCallback(String orderNo);

        void platSucceedCallback(String orderNo, String originOrderNo);

        void payFailedCallback(String orderNo, String msg);
    }

    public interface GetFailedOrdersByPlatCallback {
        void getFailedOrdersByPlatCallback(List<Map<String, String>> orderList);
    }

    public interface GetFixOrdersByPlatCallback {
        void getFixOrdersByPlatCallback(List<Map<String, String>> orderList);
    }

    /** The pay channel of the module that made the last order, sent with each new order. */
    public static String getPlatKeyStatic() {
        return current == null ? "" : current.getPayChannel("");
    }

    public void initInApplication(Application app) {
    }

    /**
     * Loads the product config and the order table that the product getters and every order-table
     * step use.
     */
    public void init(Context ctx) {
        mContext = ctx;
        PayConfigUtil.getInstance().init(ctx);
        PayDBUtil.getInstance().init(ctx);
    }

    /**
     * Only sets the context and the server flag; loading the config and the table is left to
     * init(Context).
     */
    public void init(Context ctx, boolean isSumbitServer) {
        mContext = ctx;
        this.isSumbitServer = isSumbitServer;
    }

    /** Pay starts once the game's first scene is up, and again for a new main activity. */
    public void initInGameFirstSceneLoadEnd(Context ctx) {
        // Re-inits only for a different non-null context; the same context twice does nothing, and
        // isSumbitServer keeps its value.
        if (ctx != null && ctx != mContext) {
            init(ctx);
        }
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    /**
     * Base behaviour: no exit handling of its own, so this and the empty hooks below do nothing,
     * and the getters return "", false or a log line.
     */
    public boolean supportExit() {
        return false;
    }

    public void exit(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void jumpLeisureSubject() {
    }

    public String getProductName(String productId) {
        return PayConfigUtil.getInstance().getPayItem(productId).getProductName();
    }

    public String getProductDesc(String productId) {
        return PayConfigUtil.getInstance().getPayItem(productId).getProductDesc();
    }

    public float getProductPrice(String productId) {
        // The price text goes through TypeUtil, so "0.99" gives 0.99, and empty or non-numeric
        // text gives 0.
        return (float) TypeUtil.ObjectToDoubleDef(PayConfigUtil.getInstance().getPayItem(productId).getPrice(), 0.0);
    }

    public int getProductType(String productId) {
        return PayConfigUtil.getInstance().getPayItem(productId).getType();
    }

    public String getCurrency() {
        return "";
    }

    public String getPayChannel(String orderId) {
        return "";
    }

    public boolean isNeedRestore() {
        return false;
    }

    public void startRestore(PayComCallback<List<Map<String, String>>> callback) {
        log("startRestore");
    }

    public String restoreProduct(String productId) {
        return "";
    }

    public void loadProductInfo(String skus) {
        log("loadProductInfo " + skus);
    }

    public String getProductInfo(String sku) {
        return "";
    }

    public void getSubscriptionResult(String productId, String token, SubscriptionResultCallback callback) {
        log("getSubscriptionResult " + productId);
    }

    public void manageSubscriptionStatic(String productId) {
    }

    public void onResume() {
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /** The game's buy: the order number goes to the game before the channel buys. */
    public void newOrderInfoByGame(String productId, String cusInfo, final NewOrderInfoCallback callback) {
        // The callback is stored before the order is made, so even a failed newOrder reaches
        // payFailedCallback through payFailed.
        newOrderInfoCallback = callback;
        newOrderInfo(productId, cusInfo, new PayComCallback<String>() {
            @Override
            public void result(String orderNo) {
                callback.startNewOrderCallback(orderNo);
            }
        });
    }

    /** Makes the order on the pay server, hands its number to callback and buys it. */
    public void newOrderInfo(final String productId, String ext, final PayComCallback<String> callback) {
        // current is set even when the server is off. With isSumbitServer false the method returns
        // here, so callback is never called and buyProduct never runs.
        current = this;
        if (!isSumbitServer) {
            return;
        }
        DBTPayUtil.newOrder(mContext, productId, getProductName(productId), getProductDesc(productId),
                getProductPrice(productId), getPayChannel(""), ext, new DBTNetCallback<DBTPayNewOrderOut>() {
                    @Override
                    public void onSuccess(DBTPayNewOrderOut out) {
                        // The order number reaches the caller before buyProduct, so the game has
                        // it before the channel purchase begins.
                        callback.result(out.getOrderNo());
                        buyProduct(productId, out.getOrderNo());
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // There is no order number yet, so payFailed skips the table update and
                        // hands "" to the game.
                        payFailed("", "new order failed " + errorCode + ": " + errorMsg, false);
                    }
                });
    }

    public void buyProduct(String productId, String orderId) {
        log("buyProduct " + productId + ", order " + orderId);
    }

    public void payFailed(String orderId, String msg, boolean showToast) {
        // Uses 30001 as the error code, and msg as both the toast text and the error message.
        payFailed(orderId, 30001, msg, msg, showToast);
    }

    public void payFailed(String orderId, int errorCode, String toastMsg, String errorMsg, boolean showToast) {
        log("payFailed " + orderId + " " + errorCode + ": " + errorMsg);
        setPayStatus(0);
        // A toast needs showToast and non-empty text; it is posted to the main thread, so
        // payFailed may be called from any thread.
        if (showToast && !TextUtils.isEmpty(toastMsg)) {
            ToastUtils.getInstances().showToastInThread(mContext, toastMsg, false);
        }
        // Only a known order is marked failed; an empty id, as after a failed newOrder, leaves the
        // table alone.
        if (!TextUtils.isEmpty(orderId)) {
            PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.PAY_FAILED, null);
        }
        if (newOrderInfoCallback != null) {
            newOrderInfoCallback.payFailedCallback(orderId, errorMsg);
        }
    }

    /** The order is paid: the server hears the result and the game gets its goods. */
    public void platSucceed(String orderId, String platOrderNo) {
        log("platSucceed " + orderId + ", " + platOrderNo);
        setPayStatus(0);
        // The paid mark with the platform order number is written first, and the row is then read
        // back for its product and stored price.
        PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.PAY_SUCCESS, platOrderNo);
        List<PayData> rows = PayDBUtil.getInstance().queryAll(mContext, orderId);
        // Reported only with the server on and a stored row. The report passes "1", the stored
        // price, getCurrency, the product type as text and 1 with no callback, so its outcome is
        // not checked.
        if (isSumbitServer && !rows.isEmpty()) {
            String productId = rows.get(0).productId;
            DBTPayUtil.upPayStatus(orderId, "1", platOrderNo, "success", "", rows.get(0).productPrice, getCurrency(),
                    String.valueOf(getProductType(productId)), 1, null);
        }
        // The game hears success whether or not the report was sent.
        if (newOrderInfoCallback != null) {
            newOrderInfoCallback.platSucceedCallback(orderId, platOrderNo);
        }
    }

    /** The platform paid; the goods follow only once the pay server has verified the order. */
    public void platSucceed(final String orderId, final String platOrderNo, String productId, String token, int quantity,
                            final OrderVerifyUtil.OnVerifyCallback callback) {
        // The paid mark also stores productId, token and quantity before verification starts.
        PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.PAY_SUCCESS, productId, token, quantity);
        // The channel key and the product type both come from this module, and OrderVerifyUtil
        // moves the row from verifying to verified or not verified.
        OrderVerifyUtil.verify(mContext, getPayChannel(orderId), orderId, platOrderNo, productId, getProductType(productId),
                token, quantity, new OrderVerifyUtil.OnVerifyCallback() {
                    @Override
                    public void onVerifySucceed() {
                        // The caller's callback runs first, then platSucceed reports the payment
                        // and tells the game. A refused or unanswered check instead ends in
                        // payFailed without a toast.
                        callback.onVerifySucceed();
                        platSucceed(orderId, platOrderNo);
                    }
                }, new PayComCallback<String>() {
                    @Override
                    public void result(String msg) {
                        payFailed(orderId, msg, false);
                    }
                });
    }

    /** A purchase already verified earlier, handed to the game again without a new check. */
    public void platSucceedDirect(String orderId, String platOrderNo, String productId, String token, Object extra) {
        // Skips OrderVerifyUtil: the row is marked verified with quantity 1, and the flow goes
        // straight on to the report and the game.
        PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.VERIFIED, productId, token, 1);
        platSucceed(orderId, platOrderNo);
    }

    /** The game reports that it delivered the goods of an order. */
    public void buySuccessCallBackFormUser(final String orderId) {
        // Read before the branch, though only the server path uses the row, for its platform order
        // number or "" when no row exists.
        List<PayData> rows = PayDBUtil.getInstance().queryAll(mContext, orderId);
        if (!isSumbitServer) {
            // Without the server the row is marked delivered at once.
            PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.DELIVERED, null);
            return;
        }
        DBTPayUtil.upSendStatus(orderId, "1", rows.isEmpty() ? "" : rows.get(0).pltOrderNum, "success", "",
                new DBTNetCallback<DBTNetResultBean>() {
                    @Override
                    public void onSuccess(DBTNetResultBean result) {
                        // Delivered is marked only after the server accepts; a failure is just
                        // logged, and the row stays as it was.
                        PayDBUtil.getInstance().modifyPayStatus(mContext, orderId, PaySqliteHelper.PayStatus.DELIVERED, null);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        log("upSendStatus failed " + errorCode + ": " + errorMsg);
                    }
                });
    }

    /** Orders paid but not delivered that the pay server confirms as paid. */
    public void getFailedOrdersByPlat(final GetFailedOrdersByPlatCallback callback) {
        // The local numbers of failed orders come as one string. Empty means there is nothing to
        // ask, so the game gets an empty list without a request.
        String orderNos = PayDBUtil.getInstance().getAllFailedOrderID(mContext);
        if (TextUtils.isEmpty(orderNos)) {
            callback.getFailedOrdersByPlatCallback(new ArrayList<Map<String, String>>());
            return;
        }
        DBTPayUtil.qryPayStatus(orderNos, new DBTNetCallback<DBTPayQryStatusOut>() {
            @Override
            public void onSuccess(DBTPayQryStatusOut out) {
                callback.getFailedOrdersByPlatCallback(toMaps(out.getOrders()));
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // A failed query also gives an empty list, so the game cannot tell it apart from
                // having no orders.
                callback.getFailedOrdersByPlatCallback(new ArrayList<Map<String, String>>());
            }
        });
    }

    /** Orders the pay server wants compensated. */
    public void getFixOrdersByPlat(final GetFixOrdersByPlatCallback callback) {
        // No local filtering happens before the query; toMaps keeps only the entries with
        // payStatus 1.
        DBTPayUtil.queryFixOrder(mContext, new DBTNetCallback<DBTPayQryFixOrderOut>() {
            @Override
            public void onSuccess(DBTPayQryFixOrderOut out) {
                callback.getFixOrdersByPlatCallback(toMaps(out.getOrders()));
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.getFixOrdersByPlatCallback(new ArrayList<Map<String, String>>());
            }
        });
    }

    public void fixOrderResultByPlat(String orderNo, String orderSerialId, String cusInfo) {
        // Sends orderNo with "1", an empty message and no callback; orderSerialId and cusInfo are
        // not part of the request.
        DBTPayUtil.upResendResult(orderNo, "1", "", null);
    }

    /** The orders whose payment the server verified. */
    private static List<Map<String, String>> toMaps(List<DBTPayQryStatusOut.OrderStatus> orders) {
        // Entries with payStatus 1, 2 and 1 give two maps, and null orders give an empty list.
        // Each map has the keys orderId, productId and cusInfo, the last taken from ext2.
        List<Map<String, String>> list = new ArrayList<>();
        if (orders != null) {
            for (DBTPayQryStatusOut.OrderStatus order : orders) {
                if (order.payStatus == 1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("orderId", order.orderNo);
                    map.put("productId", order.prodId);
                    map.put("cusInfo", order.ext2);
                    list.add(map);
                }
            }
        }
        return list;
    }

    protected void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }
}
