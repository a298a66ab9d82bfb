/* Stand-in for a Meta Audience Network error (com.facebook.ads.AdError). */
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
