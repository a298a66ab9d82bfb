/*
 * reportPrice reads the child config from DAUAdzManager's admobChildConfigs map, copies its
 * identifying and reserved fields into a map, lets DAUConstant turn that into the query string and
 * appends the price fields before sending. The class keeps no state besides its singleton, so
 * calls are independent.
 */
package com.google.ads;

import com.jh.config.DAUAdmobChildConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import java.util.HashMap;

/**
 * Price reports for ads that MAX served from another network: the pid that
 * MaxAdRevenueUtil.getReportPid gives is the key of that network's child config under the MAX slot,
 * and the price goes to the report server (upType 22) under the child's own platform id.
 */
public class MaxReportManager {
    private static MaxReportManager instance;

    public static synchronized MaxReportManager getInstance() {
        if (instance == null) {
            instance = new MaxReportManager();
        }
        return instance;
    }

    public void reportPrice(String pid, String price) {
        // A null pid skips the lookup; a null or unknown pid sends nothing and only logs.
        DAUAdmobChildConfig child = pid == null ? null : DAUAdzManager.getInstance().admobChildConfigs.get(pid);
        if (child == null) {
            DAULogger.LogDByDebug("MaxReportManager no child config for pid " + pid);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", child.adzType);
        map.put("platformId", child.platformId);
        map.put("adzId", child.adzId);
        map.put("setId", child.setId);
        map.put("flowGroupId", child.flowGroupId);
        map.put("rotaId", child.rotaId);
        map.put("adzReserved", child.adzReserved);
        map.put("setReserved", child.setReserved);
        map.put("flowGroupReserved", child.flowGroupReserved);
        map.put("rotaReserved", child.rotaReserved);
        // The price is appended as given; e.g. price "0.42" ends the query with
        // &showPrice=0.42&priceType=1&upType=22.
        String param = DAUConstant.getInstance().getParam(map) + "&showPrice=" + price + "&priceType=1&upType=22";
        DAULogger.LogDByDebug("MaxReportManager price 22 pid : " + pid + " param : " + param);
        DAUConstant.getInstance().reportSever(param);
    }
}
