/* Stand-in for the Chartboost SDK's CacheError (com.dravodex.sdk copy): a code, and an exception that tells it. */
package com.dravodex.sdk.events;

import com.chartboost.sdk.events.AdError;

public class CacheError extends AdError {
    public enum Code {
        SESSION_NOT_STARTED, NO_AD_FOUND
    }

    public CacheError(Code code) {
        super(code);
    }
}
