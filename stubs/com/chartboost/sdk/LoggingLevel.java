/* Stand-in for the Chartboost SDK's logging levels (only the one the tree names). */
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}
