/*
 * Every method only writes a debug line, tagged with the interface TAG and prefixed "test-".
 * getSecuritySession returns an empty string, so callers must treat an empty session as valid.
 */
package com.weltaria.common.managers;

import android.content.Context;

import com.weltaria.common.utils.DBTLogger;

/**
 * @Description: 公安备案管理器(测试)
 */
public class AliDunManagerTest implements AliDunManager {
    @Override
    public void initApplication(Context context) {
        log("initApplication");
    }

    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        return "";
    }

    private void log(String msg){
        DBTLogger.LogD(TAG, "test-" + msg);
    }
}
