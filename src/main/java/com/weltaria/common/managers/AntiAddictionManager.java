/*
 * Declares one void entry point, plus a log tag that implementations share.
 */
package com.weltaria.common.managers;

/**
 * @Description: 防沉迷管理器
 */
public interface AntiAddictionManager {
    String TAG = "DBT-AntiAddictionManager";

    // 启动未成年人检测
    void startUnderAgeCheck();
}
