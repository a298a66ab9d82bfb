/*
 * Declares a named performance trace, started and later stopped with the same name.
 */
package com.weltaria.common.managers;

/**
 * Firebase Performance traces; no implementation in this build, so DBTClient hands out a no-op.
 */
public interface FirePerformanceManager {
    String TAG = "DBT-FirePerformanceManager";

    void startTrace(String name);

    void stopTrace(String name);
}
