/*
 * Package-private callback, signalled once a subscription query completes.
 */
package com.weltaria.ad;

interface DBTGoogleQuerySubsCallback {
    /**
     * 订阅查询完成
     */
    void onQuerySubsFinish();
}
