/*
 * Logs the call with a "test-" prefix under the interface TAG and always returns an empty channel
 * string.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

/**
 * @Description: 网赚渠道(测试)
 */
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager{
    @Override
    public String getWZChannel() {
        log("getWZChannel");
        return "";
    }
    private void log(String msg){
        DBTLogger.LogD(TAG, "test-" + msg);
    }
}
