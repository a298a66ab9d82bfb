/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer): the log levels AppsFlyerCommon sets.
 */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
}
