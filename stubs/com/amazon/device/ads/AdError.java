/*
 * Stand-in for the Amazon (DTB) SDK's AdError: why a bid request failed.
 */
package com.amazon.device.ads;

public class AdError {
    private final String code;
    private final String message;

    AdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * String here; the SDK returns ErrorCode.
     */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
