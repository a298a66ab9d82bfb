/* Stand-in for the Chartboost SDK's ShowError (com.dravodex.sdk copy). */
package com.dravodex.sdk.events;

public class ShowError {
    public enum Code {
        SESSION_NOT_STARTED, NO_CACHED_AD
    }

    public final Code code;

    public ShowError(Code code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ShowError(" + code + ")";
    }
}
