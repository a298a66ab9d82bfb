/*
 * Base class for ad slot controllers: it holds the current adapter, the slot config and the ad
 * type, maps platform IDs to adapter classes, and sends slot-level reports. init builds the
 * ID-to-class map by reflection over the adapters list, so subclasses must assign adapters first,
 * and getClassByAdPlatId reads that map. Every report builds its query from the current config
 * through getParam and appends an upType code. Timed reports also add the elapsed seconds since a
 * start time.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class DAUBaseController {
    protected DAUAdsAdapter adapter; // 展示广告的平台
    protected DAUAdzBaseConfig config; // 配置类
    protected String AdType;   // 广告位类型

    private String TAG = "DAUBaseController";

    protected  List<Class<?>> adapters = null; // 开发者配置的所有广告类
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();



    protected int AdState = -1; //当前广告位展示的状态

    protected int STATE_WATERFALL_WIN = 0; //  当前状态： 瀑布流胜出
    protected int STATE_BIDDING_WIN = 1; //  当前状态： 竞价胜出

    /**
     * Start of the current request round in ms; it is set at construction, reset by
     * reportRotaRequestAd, and read by the success report that takes no argument.
     */
    protected double startRotaTime = System.currentTimeMillis();

    /**
     * Cap in seconds for reported fill times and back times.
     */
    private final double limitTime = 300; //超过5分钟都上报5分钟

    public void init(Context Ctx){
        setClassPlatIdMap();
    }


    /**
     * Only static int fields named ADPLAT_ID through ADPLAT_ID4 count, because getInt(null) reads
     * a static value; one class can register up to four IDs. If two classes declare the same ID,
     * the later class in adapters wins. A failed read is printed and skipped.
     */
    private void setClassPlatIdMap() {
        if (adapters == null) {
            return;
        }
        for (Class<?> adapterClass : adapters) {
            Field[] fields = adapterClass.getDeclaredFields();
            // A class with no declared fields is skipped, so later adapters are still
            // mapped.
            if (fields == null || fields.length < 1)
                continue;
            // 反射获取声明的字段
            for (Field field : fields) {
                field.setAccessible(true);
                if ("ADPLAT_ID".equals(field.getName()) || "ADPLAT_ID2".equals(field.getName())
                        || "ADPLAT_ID3".equals(field.getName()) || "ADPLAT_ID4".equals(field.getName())) {
                    try {
                        int platId = field.getInt(null);
                        mAdapterPlatId.put(platId, adapterClass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * 更新配置类
     * @param config
     */
    public void reSetConfig(DAUAdzBaseConfig config){
        this.config = config;
        log("reSetConfig : " + this.config);
    }


    /**
     * Example: 10512 is above 10000, so the key is 105, while 9000 stays 9000. An unmapped key
     * that DBTApiAdapterConfig recognises returns the class registered under ID 0, which is null
     * if no class has that ID.
     */
    Class<?> getClassByAdPlatId(int adFlatId) {
        // 大于10000的平台ID除以100后作为类的键
        int classKey = adFlatId;
        if (adFlatId > 10000) {
            classKey /= 100;
        }
        // 如果以发布接入的适配器，则取已经接入的ID
        if (mAdapterPlatId.containsKey(classKey))
            return mAdapterPlatId.get(classKey);
        // 否则需要判断是否是dbtapi的ID
        if (DBTApiAdapterConfig.getDbtApiIds(classKey) != null)
            return mAdapterPlatId.get(0);

        return null;
    }

    /**
     * Returns an empty string when there is no config; otherwise the config's slot, set, flow
     * group and rotation fields plus platformId go to DAUConstant for formatting. Every report in
     * this class passes 0 as platformId.
     */
    private String getParam(int platformId) {
        if (config == null)
            return "";
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", config.adzType);
        params.put("platformId", platformId);
        params.put("adzId", config.adzId);
        params.put("setId", config.setId);
        params.put("flowGroupId", config.flowGroupId);
        params.put("rotaId", config.rotaId);
        params.put("adzReserved", config.adzReserved);
        params.put("setReserved", config.setReserved);
        params.put("flowGroupReserved", config.flowGroupReserved);
        params.put("rotaReserved", config.rotaReserved);
        return DAUConstant.getInstance().getParam(params);

    }


    public void reportRotaRequestAd() {
        // Resets the start time that the success report with no argument measures from.
        startRotaTime = System.currentTimeMillis();
        String rotaParam = getParam(0) + "&upType=7";
        DAUConstant.getInstance().reportSever(rotaParam);
    }

    public void reportRotaRequestAdSuccess() {

        // startRotaTime is a double, so the division keeps fractions: 12345 ms gives 12.345,
        // formatted as "12.3", and anything over 300 s is sent as "300.0".
        double dValue = (System.currentTimeMillis() - startRotaTime)/1000;
        if (dValue > limitTime){
            dValue = limitTime;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        String fillTime = String.format(Locale.US,"%.1f", dValue);
        String rotaParam = getParam(0) + "&upType=21" + "&fillTime=" + fillTime;
        DAULogger.LogE("广告位总请求成功111 21 fillTime : " + fillTime);
        DAULogger.LogE("广告位总请求成功111 21 param : " + rotaParam);
        DAUConstant.getInstance().reportSever(rotaParam);
    }

    /**
     * Same report, but measured from the caller's start time instead of startRotaTime, with the
     * same 300-second cap.
     */
    public void reportRotaRequestAdSuccess(double reqStartTime) {

        double dValue = (System.currentTimeMillis() - reqStartTime)/(double)1000;
        if (dValue > 60 * 5){
            dValue = 60 * 5;
        }
        String fillTime = String.format(Locale.US,"%.1f", dValue);
        String rotaParam = getParam(0) + "&upType=21" + "&fillTime=" + fillTime;
        DAULogger.LogE("广告位总请求成功222 21 fillTime : " + fillTime);
        DAULogger.LogE("广告位总请求成功222 21 param : " + rotaParam);
        DAUConstant.getInstance().reportSever(rotaParam);
    }



    /**
     * Failure report: the elapsed seconds go out as backTime, capped at limitTime in the same way
     * as the fill time.
     */
    public void reportRotaRequestAdFail(double startTime) {
        double dValue = (System.currentTimeMillis() - startTime)/(double)1000;
        if (dValue > limitTime){
            dValue = limitTime;
        }
        String backTime = String.format(Locale.US,"%.1f", dValue);
        String rotaParam = getParam(0) + "&upType=9&backTime=" + backTime;
        DAULogger.LogE("广告位总请求失败111 backTime : " + backTime);
        DAULogger.LogE("广告位总请求失败111 param : " + rotaParam);
        DAUConstant.getInstance().reportSever(rotaParam);
    }

    public void reportReqOutAdFail() {
        String rotaParam = getParam(0) + "&upType=11";
        DAUConstant.getInstance().reportSever(rotaParam);
    }

    public void reportlLastAdShow() {
        String rotaParam = getParam(0) + "&upType=8";
        DAUConstant.getInstance().reportSever(rotaParam);
    }

    /**
     * 上报广告渠道请求
     */
    public void reportPlatformRequest(){
        String platformParam = getParam(0) + "&upType=5";
        DAUConstant.getInstance().reportSever(platformParam);
    }

    /**
     * 上报广告渠道返回
     */
    public void reportPlatformBack(){
        String platformParam = getParam(0) + "&upType=6";
        DAUConstant.getInstance().reportSever(platformParam);
    }

    /**
     * 上报广告点击
     */
    public void reportPlatformClick(){
        String clickAd = getParam(0) + "&upType=12";
        log(" 游戏位点击 12 param : ");
        DAUConstant.getInstance().reportSever(clickAd);
    }

    /**
     * 上报Bidder竞价请求
     */
    public void reportBidderRequest(){
        String clickAd = getParam(0) + "&upType=14";
        log(" bidder竞价请求 14 param : ");
        DAUConstant.getInstance().reportSever(clickAd);
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg );
    }
}
