/*
 * Singleton facade over PaySqliteHelper for the locally stored pay orders: inserting orders,
 * changing or resetting their status and querying them by sku or overall. Each method except
 * getInstance fetches PaySqliteHelper.getInstance with the given context and forwards to it. Only
 * getAllFailedOrderID adds logic, merging two failure queries into one comma-separated string of
 * order numbers.
 */
package com.weltaria.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDBUtil {
    private static String TAG = "DBT-PayDBUtil";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PayDBUtil instance = null;
    private PayDBUtil(){
    }

    public static PayDBUtil getInstance(){
        if (instance == null) {
            synchronized (PayDBUtil.class) {
                if (instance == null) {
                    instance = new PayDBUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，重置验证状态
     *
     * @param context
     */

    public void init(Context context){
        PaySqliteHelper.getInstance(context).resetVerifyStatus();
    }

    /**
     * 重置支付状态
     *
     * @param context
     * @param orderNum
     */
    public void resetPayStatus(Context context, String orderNum){
        PaySqliteHelper.getInstance(context).resetPayStatus(orderNum);
    }

    /**
     * 插入订单
     *
     * @param context
     * @param vo       订单数据
     */
    public void insertOrderSign(Context context, PayData vo){
        PaySqliteHelper.getInstance(context).insertOrderSign(vo);
    }

    /**
     * 获取所有支付未成功的订单
     *
     * @param context
     * @return 以逗号分隔的订单号
     */
    public String getAllFailedOrderID(Context context) {
        List<PayData> vosPaySuc = new ArrayList<>();

        // Results of the restore-server query come first, then those of queryFailureAllOrder; the
        // lists are concatenated without removing duplicates.
        vosPaySuc.addAll(PaySqliteHelper.getInstance(context).queryFailureAllOrderUseToRestoreServer());
        vosPaySuc.addAll(PaySqliteHelper.getInstance(context).queryFailureAllOrder());

        if (vosPaySuc.size() > 0) {
            StringBuilder orderNos = new StringBuilder();
            for (int i = 0; i < vosPaySuc.size(); i++) {
                PayData payData = vosPaySuc.get(i);
                // Empty order numbers and the exact value "1000000000000000000000000" are left out
                // of the result.
                if (!TextUtils.isEmpty(payData.orderNum) && !"1000000000000000000000000".equals(payData.orderNum)) {
                    orderNos.append(payData.orderNum);
                    // A comma follows each kept entry not at the last index, e.g. orders A, "", B
                    // give "A,B".
                    if (i < vosPaySuc.size() - 1) {
                        orderNos.append(",");
                    }
                }
            }
            return orderNos.toString();
        }
        // With no failed orders the result is an empty string, never null.
        return "";
    }

    /**
     * 修改订单状态
     * @param context
     * @param orderNo
     * @param payStatus
     * @param productId
     * @param purchaseToken
     * @param quantity
     */
    public void modifyPayStatus(Context context, String orderNo,
                                PaySqliteHelper.PayStatus payStatus, String productId, String purchaseToken, int quantity) {
        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo,payStatus,productId, purchaseToken, quantity);
    }

    /**
     * Overload that records the platform order number instead of product id, purchase token and
     * quantity.
     */
    public void modifyPayStatus(Context context, String orderNo,
                                PaySqliteHelper.PayStatus payStatus, String platOrderNo) {
        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo,payStatus,platOrderNo);
    }

    /**
     * 查询此sku所有的订单
     * @param context
     * @param sku
     * @return
     */
    public List<PayData> queryAll(Context context, String sku){
        return PaySqliteHelper.getInstance(context).queryAll(sku);
    }
    /**
     * Callback variant of queryAll; when and on which thread the callback fires is decided by
     * PaySqliteHelper.
     */
    public void queryAll(Context context, String sku, PaySqliteHelper.PayQueryCallback callback){
        PaySqliteHelper.getInstance(context).queryAll(sku,callback);
    }
    /**
     * 此sku未验证成功的订单
     * @param context
     * @param sku
     * @return
     */
    public List<PayData> queryFailureOrder(Context context,  String sku){
        return PaySqliteHelper.getInstance(context).queryFailureOrder(sku);
    }

    /**
     * 获取所有未验证成功的订单
     * @param context
     * @return
     */
    public List<PayData> queryFailureAllOrder(Context context){
        return PaySqliteHelper.getInstance(context).queryFailureAllOrder();
    }





}
