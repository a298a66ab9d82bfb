/* Stand-in for the Chartboost SDK's ClickError (com.dravodex.sdk copy): a code, and an exception that tells it. */
package com.dravodex.sdk.events;

import com.chartboost.sdk.events.AdError;

public class ClickError extends AdError {
    public enum Code {
        INTERNAL
    }

    public ClickError(Code code) {
        super(code);
    }
}
