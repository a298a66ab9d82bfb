/*
 * Decides whether a MAX ad's revenue should be uploaded, and under which placement id.
 * needUpRevenue accepts exact precision, estimated Facebook revenue, publisher-defined Amazon
 * revenue, or any network whose name contains "Google". getReportPid keeps the network placement
 * for most networks and appends the ad type for a few. For BidMachine and Amazon it looks the id
 * up in the child configs held by DAUAdzManager.
 */
package com.google.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.sdk.DAUAdzManager;

import java.util.Map;

/**
 * @Description Max广告收益处理
 */
public class MaxAdRevenueUtil {

    /**
     * Revenue precision strings compared with MaxAd.getRevenuePrecision().
     */
    private static final String TYPE_EXACT = "exact";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_PUBLISHER_DEFINED = "publisher_defined";
   private static final String TYPE_UNDEFINED  = "undefined";

    /**
     * 是否需要上传收益的广告，即广告收益是准确的
     * @param maxAd 广告回调收益
     */
    public static  boolean needUpRevenue(MaxAd maxAd) {
        if (maxAd == null){
            return false;
        }

        // Any one of the four checks is enough; exact precision is tested first, then the
        // network-specific cases in order.
        return  maxAd.getRevenuePrecision().equals(TYPE_EXACT) ||

                //Amazon的收益  AMAZON_MARKETPLACE_NETWORK
                    MaxAdRevenueUtil.isFacebook(maxAd) || MaxAdRevenueUtil.isAmazon(maxAd) || isAdmob(maxAd);

    }


    /**
     * 是否Facebook收益的广告
     * Monetization Partners  Facebook
     * @param maxAd 广告回调收益
     */
    public static boolean isFacebook(MaxAd maxAd) {
        if (maxAd == null){
            return false;
        }

        return  maxAd.getRevenuePrecision().equals(TYPE_ESTIMATED)
                && maxAd.getNetworkName().equals("Facebook");
    }

    /**
     * 是否Amazon收益的广告
     * Monetization Partners  Amazon
     * @param maxAd 广告回调收益
     */
    public static boolean isAmazon(MaxAd maxAd) {
        if (maxAd == null){
            return false;
        }

        //广告收益精度类型
        return  maxAd.getRevenuePrecision().equals(TYPE_PUBLISHER_DEFINED) && maxAd.getNetworkName().equals("AMAZON_MARKETPLACE_NETWORK");
    }

    /**
     * 是否admob收益的广告
     * @param maxAd 广告回调收益
     */
    public static boolean isAdmob(MaxAd maxAd) {
        if (maxAd == null){
            return false;
        }

        // Substring match with no precision check, so any network name containing "Google"
        // qualifies.
        if (maxAd.getNetworkName().contains("Google")  ){
            return true;
        }
        return false;
    }

    /**
     * 获取收益上报 pid  支持各bidding networkName 上报 pid
     *
     * @param maxAd  maxad
     * @param type 广告类型
     * @return 上报 pid
     */
    public static String getReportPid(MaxAd maxAd, int type) {

        String networkName = maxAd.getNetworkName();
        String pid = maxAd.getNetworkPlacement();
        // BidMachine and Amazon ids come from the child configs rather than the network placement.
        if (networkName.equals("BidMachine")){
           return getBidMachineReportPid(maxAd ,type);
        }else if (networkName.equals("AMAZON_MARKETPLACE_NETWORK")){
            return getAmazonReportPid(maxAd, type);
        }else  if (networkName.equals("Chartboost") ||
                    networkName.equals("IronSource") ||
                    networkName.equals("Verve") ||
                    networkName.equalsIgnoreCase("hybid")){
            // Appends the type number to a non-empty placement, e.g. "abc" with type 2 gives
            // "abc2"; a null or empty placement is returned as is.
            if (!TextUtils.isEmpty(pid)){
                pid = pid + type;
            }
        }
        return pid;

    }

    /**
     *  获取 BidMachine 的收益上报pid
     * @param maxAd  maxad
     * @param type    上报的广告类型, 区别 插屏 激励 等广告
     */

    private static String getBidMachineReportPid(MaxAd maxAd,  int type) {
        // The empty string is returned when no config matches.
        String pid = "";

        Map<String,DAUAdmobChildConfig> admobChildConfigs = DAUAdzManager.getInstance().admobChildConfigs;

        if (admobChildConfigs == null) {
            return        pid;
        }

        //查找获取正确的上报 pid
        for (Map.Entry<String, DAUAdmobChildConfig> admobConfig : DAUAdzManager.getInstance().admobChildConfigs.entrySet()) {
            DAUAdmobChildConfig childConfig = admobConfig.getValue();
            // Accepts platform id 870 or 869 exactly, or any id whose integer division by 100
            // gives one of them, e.g. 87012 / 100 = 870; the config's ad type must also equal
            // type.
            if ((childConfig.platformId == 870 ||  childConfig.platformId / 100 == 870 ||
                    childConfig.platformId == 869 ||  childConfig.platformId / 100 == 869)
                    && childConfig.adzType == type) {
                String virId = childConfig.virId;

                // Only comma-separated virId values are used; the first element qualifies if it
                // ends with "0" plus the type, e.g. type 2 needs an id ending in "02". Otherwise
                // the search goes on.
                if (virId.contains(",")){
                    String[] split = virId.split(",");
                    //首个pid
                    String adxPid = split[0];
                    //以 "0" + 广告类型 结尾的pid 作为上报的pid

                    if (adxPid.endsWith("0" + type)){
                        pid = adxPid;
                        // The first match in the map's iteration order wins.
                        break;
                    }

                }
            }
        }
        return pid;
    }



    /**
     * 获取 亚马逊 的收益上报pid
     * @param maxAd  maxad json
     * @param type  当前 广告类型：区别 插屏 激励 等广告
     */

    private static String getAmazonReportPid(MaxAd maxAd, int type) {
        String pid = "";

        Map<String,DAUAdmobChildConfig> admobChildConfigs = DAUAdzManager.getInstance().admobChildConfigs;

        if (admobChildConfigs == null) {
            return pid;
        }

        //查找获取正确的上报 pid
        for (Map.Entry<String, DAUAdmobChildConfig> admobConfig : DAUAdzManager.getInstance().admobChildConfigs.entrySet()) {
            DAUAdmobChildConfig childConfig = admobConfig.getValue();
            // Accepts platform id 820 exactly, or an id from 82000 to 82099 by the same division
            // by 100, with a matching ad type.
            if ((childConfig.platformId == 820 ||  childConfig.platformId / 100 == 820)
                    && childConfig.adzType == type) {
                String virId = childConfig.virId;

                // Takes the second element of the first matching comma-separated virId, e.g. "a,b"
                // gives "b"; configs whose virId has no comma are skipped.
                if (virId.contains(",")){
                    String[] split = virId.split(",");
                    //第二个pid
                   pid = split[1];

                   break;
                }
            }
        }
        return pid;
    }
}
