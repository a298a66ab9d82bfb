/*
 * Plain holder whose subclasses add type-specific fields; adzType says which kind of slot it is.
 * The list fields start empty rather than null, and DAUAdsApp.initApp reads both platform lists of
 * every slot.
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One ad slot of the config (banner, interstitial, splash, native or video). Times are in seconds
 * unless noted; delayTime and dayDelayTime are minutes.
 */
public class DAUAdzBaseConfig {
    // 广告类型 0 banner, 1 插屏, 2 开屏, 3 原生, 4 视频
    public int adzType = -1;
    public String adzCode = "";
    public String adzId = "";
    // 联运类型 0 DBT, 1 Admob, 3 MAX
    public int adzUnionType = 0;
    public String adzUnionIdVals = "";
    public String adzRefreshVer = "";
    public String adSize = "";
    public String acceptType = "";
    public double skipOutTime = 0;
    public double reqOutTime = 0;
    public double reqInterTime = 0;
    public double spaceTime = 0;
    public double delayTime = 0;
    public double dayDelayTime = 0;
    public int priority = 0;
    // 请求,返回,展示,点击 次数上限, "0,0,0,0" 不限
    public String timesLimit = "0,0,0,0";
    public int setId = 0;
    public int flowGroupId = 0;
    public int rotaId = 0;
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public List<VirIds> admobPlatVirIds = new ArrayList<>();
    /**
     * Waterfall entries here, entries outside the waterfall below; both start empty so callers can
     * add them without null checks.
     */
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = new ArrayList<>();
    public List<DAUBiddingConfig> bidPlatVirIds = new ArrayList<>();
    public double bidTimeOut = 0;
    public String AdType = "";

    @Override
    public String toString() {
        // The platform list prints through its own toString, so each entry shows platId, priority,
        // percent and groupId.
        return String.format("adzType=%s, adzCode=%s, adzId=%s, adzUnionType=%s, plats=%s",
                adzType, adzCode, adzId, adzUnionType, adPlatDistribConfigs);
    }
}
