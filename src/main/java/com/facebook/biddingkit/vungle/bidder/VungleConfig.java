/*
 * Keeps one configuration string, fixed at construction.
 */
package com.facebook.biddingkit.vungle.bidder;

/**
 * The bidding configuration a Vungle bidder is made with (the app's package name).
 */
public class VungleConfig {
    private final String mConfiguration;

    public VungleConfig(String configuration) {
        mConfiguration = configuration;
    }
}
