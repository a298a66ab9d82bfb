/*
 * Holds the advertising id as text.
 */
package com.weltaria.common.utils;

/**
 * The Google advertising id. This build has no Google Play services to ask, so it stays "".
 */
public class AdvertisingId {
    private static final AdvertisingId instance = new AdvertisingId();
    /**
     * Nothing in this class assigns it, so getGAID returns the empty string.
     */
    private volatile String gaid = "";

    public static AdvertisingId getIntance() {
        return instance;
    }

    public String getGAID() {
        return gaid;
    }
}
