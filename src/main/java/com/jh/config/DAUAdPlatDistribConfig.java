/*
 * Plain holder filled from the config; zeros and empty strings stand for unset, and timesLimit
 * "0,0,0,0" for no limit, as DAUInterstitialAdapter reads it.
 */
package com.jh.config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One platform entry of an ad slot: its ids, place in the waterfall and limits.
 */
public class DAUAdPlatDistribConfig {
    public int platId = 0;
    // "id1,id2,..."
    public String adIdVals = "";
    // 数值越小优先级越高
    public int priority = 0;
    public double percent = 0;
    public int groupId = 0;
    // 请求间隔 秒
    public double reqInter = 0;
    // 秒
    public int rotaTimeout = 0;
    public int maxReqFailTimes = 0;
    /**
     * Request, fill, show and click limits in that order, as for the slot.
     */
    public String timesLimit = "0,0,0,0";
    // 0 瀑布流, 1 兜底
    public int ensure = 0;
    public double price = 0;
    public double rate = 0;
    public String currency = "";
    public List<VirIds> admobPlatVirIds;
    public double banShowTime = 0;
    public double vSplaShowTm = 0;
    public int clickAreaLegal = 0;
    public int doublePop = 0;
    public int clsbtnPosition = 0;
    public int clsbtnSize = 0;
    public int retryTimes = 0;

    @Override
    public String toString() {
        // Prints only the fields that place the entry in the waterfall.
        return "platId=" + platId + " priority=" + priority + " percent=" + percent + " groupId=" + groupId;
    }
}
