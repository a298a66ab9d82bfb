/*
 * Forwards purchases, failed-order and fix-order lookups and product queries to VALDARIXConfigure
 * and passes the results to VALDARIXPlug. A purchase reports only its final state through
 * onPayResultCallback: the order number on success, the string "-1" on failure; order creation is
 * only logged. Both order lookups send JSON with code 1 and the list when orders exist, and code 0
 * when none do. notifyProductResult and notifyFixProductResult send outcomes back to
 * VALDARIXConfigure.
 */
package com.valdarix.plug.js;

import android.content.Intent;
import android.util.Log;

import com.valdarix.common.VALDARIXConfigure;
import com.google.gson.Gson;
import com.weltaria.pay.PayManagerCom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that connects purchase, order recovery and product-info calls to VALDARIXConfigure,
 * reporting results through VALDARIXPlug.
 */
public class VALDARIXPay {
    private static VALDARIXPay instance;
    private static Object lock = new Object();
    public static  String TAGSDK = "SDK相关log:::::";
    public static  String TAG = "SDK相关广告:::::";


    /**
     * Lazily creates the single instance; unlike the login class it makes no init call on
     * creation.
     */
    public static VALDARIXPay getInstance() {
        if (instance == null) {
            synchronized(lock.getClass())
            {
                if (instance == null) {
                    instance = new VALDARIXPay();
                }
            }
        }
        return instance;
    }

    public void buyProduct(String productId,String exInfo){
        Log.i(TAG, "商品ID"+productId+"附加信息：："+exInfo);
        // productId and exInfo go to VALDARIXConfigure unchanged; the callback below reports the
        // purchase stages.
        VALDARIXConfigure.buyProduct(productId,  exInfo,new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void startNewOrderCallback(String orderNo) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put( "orderId" , orderNo);
                hashMap.put( "code" ,0);
                Log.i(TAG, "创建订单成功0：："+orderNo);
            }

            @Override
            public void platSucceedCallback(String orderNo,String originOrderNo) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put( "orderId" , orderNo);
                hashMap.put( "code" ,1);
                Log.i(TAG, "支付成功回调1：："+orderNo+originOrderNo);
                // The receiver gets the bare orderNo string, not JSON; originOrderNo only reaches
                // the log.
                VALDARIXPlug.onPayResultCallback(orderNo);

            }

            @Override
            public void payFailedCallback(String orderNo,String msg) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put( "orderId" , orderNo);
                hashMap.put( "code" ,-1);
                Log.i(TAG, "购买结果失败-1：："+orderNo+msg);
                hashMap.put( "errorMsg" ,msg);
                // Failure reuses the same callback with the literal "-1" in place of an order
                // number; msg only reaches the log.
                VALDARIXPlug.onPayResultCallback("-1");

            }
        });
    }
    public  void notifyProductResult(String productId){
        Log.i(TAG, "通知购买结果：orderId:"+"商品id" + productId);
        VALDARIXConfigure.notifyProductResult(productId);
    }

    public void getFailedOrders() {
        VALDARIXConfigure.getFailedOrders(new PayManagerCom.GetFailedOrdersByPlatCallback() {
            @Override
            public void getFailedOrdersByPlatCallback(List<Map<String, String>> orderList) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // Example: two orders give {"code":1,"FailedOrderList":[{...},{...}]}; an empty
                // list gives {"code":0} with no list key. A null list would throw on size().
                if (orderList.size() > 0) {
                    hashMap.put( "code" ,1);
                    hashMap.put( "FailedOrderList" ,orderList);
                } else {
                    hashMap.put( "code" ,0);
                }
                VALDARIXPlug.getFailedOrdersByPlatCallback(getJsonString(hashMap));
            }
        });
    }

    public void getFixOrders() {
        VALDARIXConfigure.getFixOrders(new PayManagerCom.GetFixOrdersByPlatCallback() {
            @Override
            public void getFixOrdersByPlatCallback(List<Map<String, String>> orderList) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // Same shape as getFailedOrders, but the list goes under the key FixOrderList.
                if (orderList.size() > 0) {
                    hashMap.put( "code" ,1);
                    hashMap.put( "FixOrderList" ,orderList);
                } else {
                    hashMap.put( "code" ,0);
                }
                VALDARIXPlug.getFixOrdersByPlatCallback(getJsonString(hashMap));
            }
        });
    }

    public void notifyFixProductResult(String originOrderNo,String cpOrderNo,String finalFixOrderNo) {
        // The three order numbers are passed through in the same order.
        VALDARIXConfigure.notifyFixProductResult(originOrderNo,cpOrderNo,finalFixOrderNo);
    }

    public void loadProductInfo(String inappSkuName){
        VALDARIXConfigure.loadProductInfo(inappSkuName);
    }
    public String getProductInfo(String inappSkuName){
        // Answers at once with VALDARIXConfigure's string for the SKU, unlike the callback-based
        // calls here.
        String productInfo = VALDARIXConfigure.getProductInfoStatic(inappSkuName);
        return  productInfo;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards the activity result to VALDARIXConfigure.
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
    }

    private String getJsonString(HashMap<String , Object> tempMap) {
        Gson gson = new Gson();
        return gson.toJson(tempMap);
    }
    public void onDestory(){}
}
