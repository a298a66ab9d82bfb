/*
 * Carries one platform entry of an ad slot: its ids, ordering and share values, request and retry
 * limits, price data and display settings, plus its own virtual id list. Like the other config
 * beans it has only getters, so values come from parsing, and missing keys leave 0, 0.0 or null.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * One platform entry of a slot; field names are the JSON keys.
 */
public class IdsInfo {
    private int platformId;
    private String idVals;
    private int priority;
    private double percent;
    private int groupId;
    private double reqInter;
    /**
     * An int here, unlike the double rotaTimeout of Adzs, so this entry's value is held as a whole
     * number.
     */
    private int rotaTimeout;
    private int ensure;
    private int maxReqFailTimes;
    private String timesLimit;
    private double price;
    private double rate;
    private String currency;
    /**
     * null when the entry has no virIds key; it uses the same VirIds type as the slot-level list
     * in Adzs.
     */
    private List<VirIds> virIds;
    private double banShowTime;
    private double vSplaShowTm;
    private int clickAreaLegal;
    private int doublePop;
    private int clsBtnPosition;
    private int clsBtnSize;
    private int retryTimes;

    public int getPlatformId() {
        return platformId;
    }

    public String getIdVals() {
        return idVals;
    }

    public int getPriority() {
        return priority;
    }

    public double getPercent() {
        return percent;
    }

    public int getGroupId() {
        return groupId;
    }

    public double getReqInter() {
        return reqInter;
    }

    public int getRotaTimeout() {
        return rotaTimeout;
    }

    public int getEnsure() {
        return ensure;
    }

    public int getMaxReqFailTimes() {
        return maxReqFailTimes;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public double getPrice() {
        return price;
    }

    public double getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public double getBanShowTime() {
        return banShowTime;
    }

    /**
     * The getter keeps the field's lower-case v as getvSplaShowTm, not the usual get-plus-capital
     * form.
     */
    public double getvSplaShowTm() {
        return vSplaShowTm;
    }

    public int getClickAreaLegal() {
        return clickAreaLegal;
    }

    public int getDoublePop() {
        return doublePop;
    }

    public int getClsBtnPosition() {
        return clsBtnPosition;
    }

    public int getClsBtnSize() {
        return clsBtnSize;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
