/*
 * Starting the check only writes one debug line under the interface TAG. No check runs.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

/**
 * @Description: 防沉迷管理器(测试)
 */
public class AntiAddictionManagerTest implements AntiAddictionManager {
    @Override
    public void startUnderAgeCheck() {
        DBTLogger.LogD(TAG,"Test startUnderAgeCheck");
    }
}
