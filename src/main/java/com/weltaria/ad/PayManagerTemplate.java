package com.weltaria.ad;

import com.weltaria.pay.PayManagerCom;

/**
 * Fronts the active pay module for the game: Google Play's PayManager. PayManagerTest, the
 * simulated module, is used only where a caller takes it itself.
 */
public class PayManagerTemplate {

    public static PayManagerCom getInstance() {
        return PayManager.getInstance();
    }

    public static void newOrderInfoByGameStatic(String chargePoint, String cusInfo, PayManagerCom.NewOrderInfoCallback callback) {
        getInstance().newOrderInfoByGame(chargePoint, cusInfo, callback);
    }

    public static void buySuccessCallBackFormUserStatic(String orderId) {
        getInstance().buySuccessCallBackFormUser(orderId);
    }

    public static void getFailedOrdersByPlatStatic(PayManagerCom.GetFailedOrdersByPlatCallback callback) {
        getInstance().getFailedOrdersByPlat(callback);
    }

    public static void getFixOrdersByPlatStatic(PayManagerCom.GetFixOrdersByPlatCallback callback) {
        getInstance().getFixOrdersByPlat(callback);
    }

    public static void fixOrderResultByPlatStatic(String chargePoint, String orderSerialId, String cusInfo) {
        getInstance().fixOrderResultByPlat(chargePoint, orderSerialId, cusInfo);
    }

    public static void loadProductInfoStatic(String skus) {
        getInstance().loadProductInfo(skus);
    }

    public static String getProductInfoStatic(String sku) {
        return getInstance().getProductInfo(sku);
    }
}
