/*
 * Callback that receives a currency code as a String.
 */
package com.weltaria.ad;

public interface DBTGooglePayCurrencyCallback {

    //回调币种
    void onGetCurrency(String currencyCode);

}
