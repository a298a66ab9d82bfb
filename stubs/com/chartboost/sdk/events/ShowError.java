/* Stand-in for the Chartboost SDK's ShowError. */
package com.chartboost.sdk.events;

public class ShowError extends AdError {
    public enum Code {
        SESSION_NOT_STARTED, NO_CACHED_AD
    }

    public ShowError(Code code) {
        super(code);
    }
}
