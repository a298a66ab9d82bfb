/* Stand-in for the Chartboost SDK's CacheError. */
package com.chartboost.sdk.events;

public class CacheError extends AdError {
    public enum Code {
        SESSION_NOT_STARTED, NO_AD_FOUND
    }

    public CacheError(Code code) {
        super(code);
    }
}
