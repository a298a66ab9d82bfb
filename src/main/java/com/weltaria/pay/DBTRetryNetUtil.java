/*
 * A failed post is repeated on a timer rather than in a loop. Each failure schedules one more
 * DBTNetUtil post a minute later with one fewer retry, and once no retries are left the last error
 * reaches the callback. Any failure code is retried, including a server's own refusal. One shared
 * instance keeps no state, so separate calls retry independently.
 */
package com.weltaria.pay;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Type;

/**
 * Posts through DBTNetUtil; a failed post is sent again a minute later while retries are left,
 * and the callback hears the first success or the last failure.
 */
public class DBTRetryNetUtil {
    /**
     * This value is also read by DBTVerifyRetryNetUtil, so changing it changes the wait in both
     * classes.
     */
    static final long RETRY_DELAY_MS = 60000;
    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();

    private DBTRetryNetUtil() {
    }

    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    public <T extends DBTNetResultBean> void postDelay(final Object bean, final String baseUrl, final String action,
                                                      final Type type, final int delayTimes, final DBTNetCallback<T> callback) {
        DBTNetUtil.post(bean, baseUrl, action, type, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // With delayTimes 2 there are at most three posts, 60 seconds apart, and the
                // callback gets the third failure's code and message.
                if (delayTimes > 0) {
                    // The wait runs on the main looper, and the retry is a fresh postDelay call,
                    // so a success on any attempt ends the chain.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay(bean, baseUrl, action, type, delayTimes - 1, callback);
                        }
                    }, RETRY_DELAY_MS);
                } else if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
