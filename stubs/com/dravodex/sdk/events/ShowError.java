/* Stand-in for the Chartboost SDK's ShowError (com.dravodex.sdk copy): a code, and an exception that tells it. */
package com.dravodex.sdk.events;

import com.chartboost.sdk.events.AdError;

public class ShowError extends AdError {
    public enum Code {
        SESSION_NOT_STARTED, NO_CACHED_AD
    }

    public ShowError(Code code) {
        super(code);
    }
}
