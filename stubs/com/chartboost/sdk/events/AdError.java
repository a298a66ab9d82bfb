/* Stand-in for the Chartboost SDK's errors: a code, and an exception that tells it. */
package com.chartboost.sdk.events;

public class AdError {
    public final Enum<?> code;

    protected AdError(Enum<?> code) {
        this.code = code;
    }

    public Exception getException() {
        return new Exception(code.name());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + ")";
    }
}
