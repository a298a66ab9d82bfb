/*
 * Client-side error codes, each pairing a negative numeric code string with a Chinese message,
 * -1xx for server and network, -2xx for payment.
 */
package com.tallara.dbtpay;

/**
 * 客户端错误码
 */
public enum ErrorCode {
    SERVER_ERR("-101","服务器错误"),
    NET_ERR("-102","网络错误"),
    PAY_CANCEL("-201","取消支付"),
    PAY_SDK_ERR("-202","支付SDK出错"),
    PAY_SDK_NOT_SUPPORT_ERR("-204","当前服务地不支持"),
    SIGN_ERR("-203","支付校验签名异常");

    public String code;
    public String msg;
    ErrorCode(String code,String msg){
        this.code = code;
        this.msg = msg;
    }
}
