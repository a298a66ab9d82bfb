/*
 * Holds the body of a remote bid request, which RemoteBidder.requestBids serializes whole with
 * Gson. Callers fill the impression, buyer-id and app-id maps through their getters, because those
 * maps are final and can only be added to, never replaced. RemoteBidder then swaps in its own
 * floor map and adds the device fields before posting.
 */
package com.facebook.biddingkit.bidbean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request of a server-to-server auction: the impressions of each platform (by platform id),
 * the buyer and app ids, the floors, and the device and app the ad is for.
 */
public class BidRequestBean {
    /**
     * adzType and zkey have setters but no getters, so their values reach the server only through
     * Gson's field serialization.
     */
    private int adzType;
    private String zkey;
    private final Map<Integer, List<BidImpBean>> impList = new HashMap<>();
    private final Ext ext = new Ext();
    private final App app = new App();
    private Map<String, String> floorPrice = new HashMap<>();
    private Map<String, Object> device = new HashMap<>();

    public void setAdzType(int adzType) {
        this.adzType = adzType;
    }

    public void setZkey(String zkey) {
        this.zkey = zkey;
    }

    public Map<Integer, List<BidImpBean>> getImpList() {
        return impList;
    }

    public Ext getExt() {
        return ext;
    }

    public App getApp() {
        return app;
    }

    public void setFloorPrice(Map<String, String> floorPrice) {
        this.floorPrice = floorPrice;
    }

    public Map<String, Object> getDevice() {
        return device;
    }

    public static class Ext {
        private final Map<Integer, String> buyerId = new HashMap<>();

        public Map<Integer, String> getBuyerId() {
            return buyerId;
        }
    }

    public static class App {
        private final Map<Integer, String> appId = new HashMap<>();

        public Map<Integer, String> getAppId() {
            return appId;
        }
    }
}
