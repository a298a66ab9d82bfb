/*
 * Shared result contract: a channel reports one of these result strings plus a message through
 * doFinish.
 */
package com.tallara.dbtlogin;

/*
统一的登录接口的回调

登录返回的异常类型：unknown、fail、cancel、invalid、success
 */
public interface IDBTLoginCallback {
    String RESULT_INVALID = "invalid";  //已经过期
    String RESULT_CANCEL = "cancel";
    String RESULT_FAIL = "fail";
    String RESULT_SUCCESS = "success";
    String RESULT_UNKNOWN = "unknown";

    void doFinish(String result,String errMsg);
}
