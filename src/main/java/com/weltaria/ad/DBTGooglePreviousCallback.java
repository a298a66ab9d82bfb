/*
 * Interface for the outcomes of a pre-purchase check: already bought, allowed, failed, or retry.
 */
package com.weltaria.ad;

public interface DBTGooglePreviousCallback {

    /**
     * 商品已经购买过
     */
    void isAlreadyBuy(DBTGoogleBean data);

    /**
     * 可以进行收费购买
     */
    void allowBuy();

    /**
     * 快速内购检查之前失败了
     */
    void onFail(int error_code, String msg);

    void onRetryPay();

}
