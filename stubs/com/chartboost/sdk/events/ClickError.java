/* Stand-in for the Chartboost SDK's ClickError. */
package com.chartboost.sdk.events;

public class ClickError extends AdError {
    public enum Code {
        INTERNAL
    }

    public ClickError(Code code) {
        super(code);
    }
}
