/* Stand-in for InMobi's request result (com.inmobi.ads.InMobiAdRequestStatus); not the maker's code. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String statusCode;
    private final String message;

    InMobiAdRequestStatus(String statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    static InMobiAdRequestStatus noFill() {
        return new InMobiAdRequestStatus("NO_FILL", "No fill");
    }

    /**
     * The SDK returns a StatusCode enum here, not a string.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
