package com.tallara.dbtpay;

import java.lang.reflect.Type;

/**
 * Posts a bean to the pay server through com.weltaria.pay.DBTNetUtil.
 */
public class DBTNetUtil {

    public static <T> void post(Object bean, String baseUrl, String action, Type type, final DBTNetCallback<T> callback) {
        com.weltaria.pay.DBTNetUtil.post(bean, baseUrl, action, type, new com.weltaria.pay.DBTNetCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
