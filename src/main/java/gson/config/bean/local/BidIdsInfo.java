/*
 * Holds one bidder's platform id, id values, rate and floor price. floorPrice is kept as a String
 * while rate is a double, so arithmetic on the floor needs a parse first.
 */
package gson.config.bean.local;

/**
 * One bidder entry of a slot; field names are the JSON keys.
 */
public class BidIdsInfo {
    private int platformId;
    private String idVals;
    private double rate;
    private String floorPrice;

    public int getPlatformId() {
        return platformId;
    }

    public String getIdVals() {
        return idVals;
    }

    public double getRate() {
        return rate;
    }

    public String getFloorPrice() {
        return floorPrice;
    }
}
