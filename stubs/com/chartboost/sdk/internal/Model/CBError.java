/* Stand-in for the Chartboost SDK's internal error kinds. */
package com.chartboost.sdk.internal.Model;

public final class CBError {
    public enum CBImpressionError {
        INVALID_RESPONSE
    }

    private CBError() {
    }
}
