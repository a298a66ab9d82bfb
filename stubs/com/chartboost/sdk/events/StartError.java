/* Stand-in for the Chartboost SDK's StartError. */
package com.chartboost.sdk.events;

public class StartError extends AdError {
    public enum Code {
        INVALID_CREDENTIALS
    }

    public StartError(Code code) {
        super(code);
    }
}
