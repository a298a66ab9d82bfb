/*
 * Retries only when there was no answer. A code other than -101 or -102 came from the server
 * itself, so it goes to onOrderFailed at once with no retry. -101 and -102 mean the call got no
 * usable answer, so they are retried a minute later while delayTimes is above 0. Success always
 * goes to onOrderSuccess. The callback's three methods are thus the only outcomes, and exactly one
 * is called per chain.
 */
package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Type;

/**
 * Posts an order verification. The server's refusal goes to onOrderFailed at once; a call that got
 * no answer is sent again a minute later while retries are left, and then ends in onVerifyFailed.
 */
public class DBTVerifyRetryNetUtil {
    private static final DBTVerifyRetryNetUtil instance = new DBTVerifyRetryNetUtil();

    private DBTVerifyRetryNetUtil() {
    }

    public static DBTVerifyRetryNetUtil getInstance() {
        return instance;
    }

    public void postDelay(final Object bean, final String baseUrl, final String action, final Type type,
                          final int delayTimes, final DBTVerifyNetCallback<DBTNetResultBean> callback) {
        DBTNetUtil.post(bean, baseUrl, action, type, new DBTNetCallback<DBTNetResultBean>() {
            @Override
            public void onSuccess(DBTNetResultBean result) {
                callback.onOrderSuccess(result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // With delayTimes 1: a first -102 waits 60 seconds and posts again with 0, and a
                // second -102 then ends in onVerifyFailed. A reply code "5" on either attempt
                // instead goes straight to onOrderFailed.
                if (!DBTNetUtil.NET_ERR.equals(errorCode) && !DBTNetUtil.SERVER_ERR.equals(errorCode)) {
                    callback.onOrderFailed(errorCode, errorMsg);
                } else if (delayTimes > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay(bean, baseUrl, action, type, delayTimes - 1, callback);
                        }
                    }, DBTRetryNetUtil.RETRY_DELAY_MS);
                } else {
                    // Retries are exhausted and the server never answered, so this is kept apart
                    // from a refusal.
                    callback.onVerifyFailed();
                }
            }
        });
    }
}
