/*
 * Simulates payment for testing. Placing an order creates a random UUID as the order id and passes
 * it to the caller, starts the base purchase, and stores a PayData record with price 9.9. It then
 * reports platform success, using that id as both order numbers. Subscription queries always
 * answer as not subscribed, and restore is never needed.
 */
package com.weltaria.ad;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;

import java.util.UUID;

/**
 * 测试用支付模块
 */
public class PayManagerTest extends PayManagerCom
{
    private static PayManagerTest instance = null;

    /**
     * The private constructor means instances come only from getInstance.
     */
    private PayManagerTest(){
        DBTLogger.LogD("DBT-PayManager", "PayManager初始化");
    }

    public static PayManagerTest getInstance(){
        if(null == instance){
            instance = new PayManagerTest();
        }
        return instance;
    }

    @Override
    public void newOrderInfo(String productId, String ext, PayComCallback<String> cb){
        DBTLogger.LogD("DBT-PayManager", "newOrderInfo，产品skuId :" + productId + " 附加信息ext:" + ext);
        super.newOrderInfo(productId, ext, cb);
        //模拟下单
        String orderId = UUID.randomUUID().toString();
        //订单id回调
        cb.result(orderId);
        //调用回调成功后再发起购买
        super.buyProduct(productId,orderId);
        PayData payData = new PayData();
        payData.orderNum = orderId;
        payData.pltOrderNum = "";
        payData.productId = productId;
        payData.productDesc = ext;
        payData.productPrice = 9.9f;
        // The record goes in before platSucceed, so the order already exists locally when success
        // is reported.
        PaySqliteHelper.getInstance(mContext).insertPayData(payData);
        //模拟支付成功回调
        platSucceed(orderId,orderId);
    }

    @Override
    public void getSubscriptionResult(String sku, String token, SubscriptionResultCallback cb) {
        super.getSubscriptionResult(sku, token, cb);
        //模拟没有订阅
        cb.getSubscriptionResultCallBack(sku,"123456",0,"");
    }


    @Override
    public boolean isNeedRestore(){
        return false;
    }

}
