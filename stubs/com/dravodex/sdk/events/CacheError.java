/* Stand-in for the Chartboost SDK's CacheError (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

public class CacheError {
    public enum Code {
        SESSION_NOT_STARTED, NO_AD_FOUND
    }

    public final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CacheError(" + code + ")";
    }
}
