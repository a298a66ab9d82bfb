package com.valdarix.common.utils;

/**
 * Holds the AppsFlyer user id and channel name the game sets for attribution.
 */
public class AFInfoUtils {

    private static final AFInfoUtils INSTANCE = new AFInfoUtils();

    private String afUid;
    private String afChannel;

    public static AFInfoUtils getInstance() {
        return INSTANCE;
    }

    public void setAfUid(String afUid) {
        this.afUid = afUid;
    }

    public void setAfChannel(String afChannel) {
        this.afChannel = afChannel;
    }
}
