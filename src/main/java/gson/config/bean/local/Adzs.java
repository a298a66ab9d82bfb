/*
 * Carries one ad slot's settings as parsed from the config: identifiers, timing values, limits and
 * the nested platform, bidder and virtual id lists. It has only getters, so parsing is the one way
 * its private fields get values. A key absent from the JSON leaves the Java default of 0, 0.0 or
 * null.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * One ad slot of the config; field names are the JSON keys.
 */
public class Adzs {
    private int zoneType;
    private String zkey;
    private String adzId;
    private int jhType;
    private String jhId;
    private String adzVer;
    private String zoneSize;
    private String acceptType;
    /**
     * The timing fields are doubles, so fractional JSON values are kept whole; their unit is not
     * fixed by this class.
     */
    private double rotaTimeout;
    private double reqTimeout;
    private double spaceTime;
    private double delayTime;
    private double dayDelayTime;
    private int priority;
    /**
     * timesLimit is a String, unlike the numeric fields around it, so its format is left to
     * whoever reads it.
     */
    private String timesLimit;
    private int setId;
    private int flowGroupId;
    private int rotaId;
    private String adzReserved;
    private String setReserved;
    private String flowGroupReserved;
    private String rotaReserved;
    /**
     * virIds, idsInfo and bidIdsInfos are null, not empty, when their key is missing.
     */
    private List<VirIds> virIds;
    private List<IdsInfo> idsInfo;
    /**
     * The field is bidIdsInfos, plural, so the JSON key must be spelled the same way.
     */
    private List<BidIdsInfo> bidIdsInfos;
    private int closeBtn;
    private double banRefreshTime;
    private double banCloseTime;
    private double bidTime0ut;
    private double interOtherItst;
    private double countDown;
    private double reqInterTime;

    public int getZoneType() {
        return zoneType;
    }

    public String getZkey() {
        return zkey;
    }

    public String getAdzId() {
        return adzId;
    }

    public int getJhType() {
        return jhType;
    }

    public String getJhId() {
        return jhId;
    }

    public String getAdzVer() {
        return adzVer;
    }

    public String getZoneSize() {
        return zoneSize;
    }

    public String getAcceptType() {
        return acceptType;
    }

    /**
     * Held as a double here, while IdsInfo declares its rotaTimeout as an int.
     */
    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public double getSpaceTime() {
        return spaceTime;
    }

    public double getDelayTime() {
        return delayTime;
    }

    public double getDayDelayTime() {
        return dayDelayTime;
    }

    public int getPriority() {
        return priority;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public int getSetId() {
        return setId;
    }

    public int getFlowGroupId() {
        return flowGroupId;
    }

    public int getRotaId() {
        return rotaId;
    }

    public String getAdzReserved() {
        return adzReserved;
    }

    public String getSetReserved() {
        return setReserved;
    }

    public String getFlowGroupReserved() {
        return flowGroupReserved;
    }

    public String getRotaReserved() {
        return rotaReserved;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }

    /**
     * Returns the list itself, so a change made by one caller is seen by every other holder of
     * this Adzs.
     */
    public List<BidIdsInfo> getBidIdsInfos() {
        return bidIdsInfos;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public double getBanRefreshTime() {
        return banRefreshTime;
    }

    public double getBanCloseTime() {
        return banCloseTime;
    }

    public double getBidTime0ut() {
        return bidTime0ut;
    }

    public double getInterOtherItst() {
        return interOtherItst;
    }

    public double getCountDown() {
        return countDown;
    }

    public double getReqInterTime() {
        return reqInterTime;
    }
}
