/*
 * Declares one call reporting a registration by method name and whether it succeeded.
 */
package com.weltaria.common.managers;

/**
 * Toutiao (AppLog) conversion analytics; no implementation in this build, so DBTClient hands out
 * a no-op.
 */
public interface ToutiaoAnalyticsManager {
    String TAG = "DBT-ToutiaoAnalyticsManager";

    void setRegister(String method, boolean success);
}
