/* Stand-in for the Chartboost SDK's internal error kinds (com.dravodex.sdk copy). */
package com.dravodex.sdk.internal.Model;

public final class CBError {
    public enum CBImpressionError {
        INVALID_RESPONSE
    }

    private CBError() {
    }
}
