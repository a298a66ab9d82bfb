/*
 * Plain holder for one bidder, listed in a slot's bidPlatVirIds.
 */
package com.jh.config;

/**
 * One bidder of an ad slot.
 */
public class DAUBiddingConfig {
    public int platformId = 0;
    public String adIdVals = "";
    public int adzType = -1;
    public String floorPrice = "";
    public double rate = 0;
}
