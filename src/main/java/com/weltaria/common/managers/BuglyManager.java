/*
 * Declares the one call that hands a caught exception over to crash reporting.
 */
package com.weltaria.common.managers;

/**
 * Crash reporting (Tencent Bugly); no implementation in this build, so DBTClient hands out a no-op.
 */
public interface BuglyManager {
    String TAG = "DBT-BuglyManager";

    void postCatchedException(Throwable throwable);
}
