/*
 * Turns the ad configuration text into a map from zone key to typed zone config, and pushes
 * app-wide settings and sub-placement lookups into the DAUAdzManager singleton along the way.
 * loadConfig reads the text through DAUConfigFileManger and hands it to jsonBeanToConfig. That
 * method parses the text with Gson, builds one config per zone and sorts the zones into plain ones
 * and "_A"/"_Z" variant ones. checkConfigAB then uses the channel id from ChannelUtil to swap in
 * the variant zones of one group and, through replaceAdmobChildConfigs, that group's sub-placement
 * entries. The two variant child maps are instance state shared by these steps and are rebuilt on
 * every parse, so they only reflect the most recent jsonBeanToConfig call.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.BidIdsInfo;
import gson.config.bean.local.IdsInfo;
import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one lazily created instance. The zone type constants below are compared with each zone's
 * zoneType; type 2 has no branch of its own, so such zones get a plain DAUAdzBaseConfig.
 */
public class DAULocalConfig {

    //banner  广告位
    public static int ADS_TYPE_BANNER = 0;
    //插屏   广告位
    public static int ADS_TYPE_INTERS = 1;
    //开屏
    public static int ADS_TYPE_SPLASH = 2;
    //原生
    public static int ADS_TYPE_NATIVE = 3;
    //视频广告位
    public static int ADS_TYPE_VIDEO = 4;

    /**
     * Set once by getInstance and then reused for the life of the process.
     */
    private static DAULocalConfig instance;

    private DAULocalConfig() {
    }

    /**
     * Double-checked creation: the unlocked null test skips locking on later calls, and the second
     * test inside the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static DAULocalConfig getInstance() {
        if (instance == null) {
            synchronized (DAULocalConfig.class) {
                if (instance == null) {
                    instance = new DAULocalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whatever jsonBeanToConfig returns, so null means the stored text was null, empty or
     * unparsable, or had no appId.
     */
    public Map<String, DAUAdzBaseConfig> loadConfig(Context context) {
        Map<String, DAUAdzBaseConfig> configMap = null;
        String config = DAUConfigFileManger.getInstance().getConfigContant(context);
        configMap = jsonBeanToConfig(config);
        return configMap;
    }

    /**
     * Sub-placement configs from zones whose key contains "_A", keyed by location id. They are
     * filled during jsonBeanToConfig and copied into the manager's map only when the channel
     * selects the "_A" group.
     */
    Map<String, DAUAdmobChildConfig> admobChildConfigs_A = new HashMap<>();
    /**
     * Same for zones whose key contains "_Z", used only when the channel selects that group.
     */
    Map<String, DAUAdmobChildConfig> admobChildConfigs_B = new HashMap<>();

    /**
     * Parses the text and returns the zone map chosen by checkConfigAB, or null on empty text, a
     * parse error or a missing appId. In those null cases the manager's fields and maps are left
     * as they were, since every write to them happens after these checks.
     */
    public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String config) {
        if (config == null || config.length() == 0) {
            return null;
        }
        Map<String, DAUAdzBaseConfig> configMapA = new HashMap<>();
        Map<String, DAUAdzBaseConfig> configMap = new HashMap<>();
        Gson gson = new Gson();
        AdzConfig adzConfig = null;
        // A parse exception is only logged; adzConfig stays null and the next check returns null.
        try {
            adzConfig = gson.fromJson(config, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig("Exception e : " + config);
        }
        if (adzConfig == null || TextUtils.isEmpty(adzConfig.getAppId())) {
            return null;
        }
        // Top-level values are copied onto the manager before any zone is read, so they replace
        // the previous config's values even when the zone list is absent.
        DAUAdzManager.getInstance().appId = adzConfig.getAppId();
        DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getAppId() : " + adzConfig.getAppId());
        DAUAdzManager.getInstance().adsUpMoreDtl = adzConfig.getAdsUpMoreDtl();
        DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : " + adzConfig.getCfgVer());
        DAUAdzManager.getInstance().cfgVer = adzConfig.getCfgVer();
        DAUAdzManager.getInstance().storeUrl = adzConfig.getStoreUrl();
        DAUAdzManager.getInstance().category = adzConfig.getCategory();
        DAUAdzManager.getInstance().adzTag = adzConfig.getAdzTag();
        // adzMap is rebuilt from adzTag keyed by rotaId. Entries with rotaId 0 are skipped, and a
        // repeated rotaId keeps the last entry.
        DAUAdzManager.getInstance().adzMap.clear();
        if (adzConfig.getAdzTag() != null && adzConfig.getAdzTag().size() > 0) {
            for (int i=0;i<adzConfig.getAdzTag().size();i++){
                int rotaId = adzConfig.getAdzTag().get(i).getRotaId();
                if (rotaId!=0) {
                    DAUAdzManager.getInstance().adzMap.put(rotaId, adzConfig.getAdzTag().get(i));
                }
            }
        }
        // Persists the appId so it can be read back through SharedPreferencesUtil under this key.
        SharedPreferencesUtil.getInstance().setString("KEY_DBT_JH_APPID", DAUAdzManager.getInstance().appId);
        // All three sub-placement maps are emptied here, so entries from an earlier parse never
        // survive into this one.
        DAUAdzManager.getInstance().admobChildConfigs.clear();
        admobChildConfigs_A.clear();
        admobChildConfigs_B.clear();
        if (adzConfig.getAdzs() != null) {
            for (Adzs adzs : adzConfig.getAdzs()) {
                DAUAdzBaseConfig baseConfig = null;
                // Each zone gets a config subclass chosen by zoneType; the zkey then sets a rank
                // inside that type.
                int type = adzs.getZoneType();
                String zkey = adzs.getZkey();
                if (ADS_TYPE_BANNER == type) {
                    // Banner and video configs read their close button and timing fields straight
                    // from the zone.
                    baseConfig = new DAUBannerConfig();
                    ((DAUBannerConfig) baseConfig).closeBtn = adzs.getCloseBtn();
                    ((DAUBannerConfig) baseConfig).banRefreshTime = adzs.getBanRefreshTime();
                    ((DAUBannerConfig) baseConfig).banCloseTime = adzs.getBanCloseTime();
                    ((DAUBannerConfig) baseConfig).bidTime0ut = adzs.getBidTime0ut();
                } else if (ADS_TYPE_INTERS == type) {
                    baseConfig = new DAUInterstitialConfig();
                    // Sets the interstitial rank from the zkey stem, with the "_A" and "_Z"
                    // variants ranked like their base. INTERSTITAL5 gives 3, INTERSTITAL4 gives 2,
                    // INTERSTITAL2 and INTERSTITAL3 give 1, INTERSTITAL gives 0, and any other key
                    // gives 9. Only the 5 and 4 stems copy interOtherItst.
                    if (TextUtils.equals(zkey, "INTERSTITAL5") || TextUtils.equals(zkey, "INTERSTITAL5_A") || TextUtils.equals(zkey, "INTERSTITAL5_Z")) {
                        ((DAUInterstitialConfig) baseConfig).playinters = 3;
                        ((DAUInterstitialConfig) baseConfig).interOtherItst = adzs.getInterOtherItst();
                    } else if (TextUtils.equals(zkey, "INTERSTITAL4") || TextUtils.equals(zkey, "INTERSTITAL4_A") || TextUtils.equals(zkey, "INTERSTITAL4_Z")) {
                        ((DAUInterstitialConfig) baseConfig).playinters = 2;
                        ((DAUInterstitialConfig) baseConfig).interOtherItst = adzs.getInterOtherItst();
                    } else if (TextUtils.equals(zkey, "INTERSTITAL2") || TextUtils.equals(zkey, "INTERSTITAL2_A") || TextUtils.equals(zkey, "INTERSTITAL2_Z")
                            || TextUtils.equals(zkey, "INTERSTITAL3") || TextUtils.equals(zkey, "INTERSTITAL3_A") || TextUtils.equals(zkey, "INTERSTITAL3_Z")) {
                        ((DAUInterstitialConfig) baseConfig).playinters = 1;
                    } else if (TextUtils.equals(zkey, "INTERSTITAL") || TextUtils.equals(zkey, "INTERSTITAL_A") || TextUtils.equals(zkey, "INTERSTITAL_Z")) {
                        ((DAUInterstitialConfig) baseConfig).playinters = 0;
                    } else {
                        ((DAUInterstitialConfig) baseConfig).playinters = 9;
                    }
                    ((DAUInterstitialConfig) baseConfig).countDown = adzs.getCountDown();
                    ((DAUInterstitialConfig) baseConfig).reqInterTime = adzs.getReqInterTime();
                    ((DAUInterstitialConfig) baseConfig).bidTime0ut = adzs.getBidTime0ut();
                } else if (ADS_TYPE_NATIVE == type) {
                    baseConfig = new DAUAdzBaseConfig();
                } else if (ADS_TYPE_VIDEO == type) {
                    baseConfig = new DAUVideoConfig();
                    ((DAUVideoConfig) baseConfig).closeBtn = adzs.getCloseBtn();
                    ((DAUVideoConfig) baseConfig).reqInterTime = adzs.getReqInterTime();
                    // Video rank follows the same scheme: VIDEO4 gives 3, VIDEO3 gives 2, VIDEO2
                    // gives 1, VIDEO gives 0, and any other key gives 9. For example, "VIDEO3_Z"
                    // gets 2.
                    if (TextUtils.equals(zkey, "VIDEO4") || TextUtils.equals(zkey, "VIDEO4_A") || TextUtils.equals(zkey, "VIDEO4_Z")) {
                        ((DAUVideoConfig) baseConfig).videotype = 3;
                    } else if (TextUtils.equals(zkey, "VIDEO3") || TextUtils.equals(zkey, "VIDEO3_A") || TextUtils.equals(zkey, "VIDEO3_Z")) {
                        ((DAUVideoConfig) baseConfig).videotype = 2;
                    } else if (TextUtils.equals(zkey, "VIDEO2") || TextUtils.equals(zkey, "VIDEO2_A") || TextUtils.equals(zkey, "VIDEO2_Z")) {
                        ((DAUVideoConfig) baseConfig).videotype = 1;
                    } else if (TextUtils.equals(zkey, "VIDEO") || TextUtils.equals(zkey, "VIDEO_A") || TextUtils.equals(zkey, "VIDEO_Z")) {
                        ((DAUVideoConfig) baseConfig).videotype = 0;
                    } else {
                        ((DAUVideoConfig) baseConfig).videotype = 9;
                    }
                    ((DAUVideoConfig) baseConfig).bidTime0ut = adzs.getBidTime0ut();
                } else {
                    baseConfig = new DAUAdzBaseConfig();
                }


                // Fields shared by every zone type are copied after the subclass is chosen, so
                // they apply equally to banner, interstitial, video and plain configs.
                baseConfig.adzType = adzs.getZoneType();
                baseConfig.adzCode = adzs.getZkey();
                baseConfig.adzId = adzs.getAdzId();
                baseConfig.adzUnionType = adzs.getJhType();
                baseConfig.adzUnionIdVals = adzs.getJhId();
                baseConfig.adzRefreshVer = adzs.getAdzVer();
                baseConfig.adSize = adzs.getZoneSize();
                baseConfig.acceptType = adzs.getAcceptType();
                baseConfig.skipOutTime = adzs.getRotaTimeout();
                baseConfig.reqOutTime = adzs.getReqTimeout();
                baseConfig.spaceTime = adzs.getSpaceTime();
                baseConfig.delayTime = adzs.getDelayTime();
                baseConfig.dayDelayTime = adzs.getDayDelayTime();
                baseConfig.admobPlatVirIds = adzs.getVirIds();
                baseConfig.priority = adzs.getPriority();
                baseConfig.timesLimit = adzs.getTimesLimit();

                baseConfig.setId = adzs.getSetId();
                baseConfig.flowGroupId = adzs.getFlowGroupId();
                baseConfig.rotaId = adzs.getRotaId();
                baseConfig.adzReserved = adzs.getAdzReserved();
                baseConfig.setReserved = adzs.getSetReserved();
                baseConfig.flowGroupReserved = adzs.getFlowGroupReserved();
                baseConfig.rotaReserved = adzs.getRotaReserved();

                /**
                 * admobChildConfig
                 */
                if (baseConfig.admobPlatVirIds != null) {
                    // Parent platform id for zone-level sub-placements, picked from adzUnionType.
                    // The values 1, 3 and 6 map to fixed ids, and any other value leaves 0.
                    int adpPlatId = 0;
                    if (baseConfig.adzUnionType == 1) {
                        adpPlatId = 108;
                    } else if (baseConfig.adzUnionType == 3) {
                        adpPlatId = 760;
                    } else if (baseConfig.adzUnionType == 6) {
                        adpPlatId = 744;
                    }

                    // Builds one child config per zone-level VirIds whose location id resolves.
                    // The resolved id becomes the map key, so two entries that resolve to the same
                    // id keep only the later one.
                    for (VirIds virIds : baseConfig.admobPlatVirIds) {
                        String locationId = getLocationId(virIds);
                        if (TextUtils.isEmpty(locationId)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(locationId))
                            locationId = locationId.replaceAll(" ", "");
                        DAUAdmobChildConfig admobChildConfig = new DAUAdmobChildConfig();
                        // A null virId is stored as an empty string, so later string use does not
                        // meet null.
                        admobChildConfig.virId = virIds.getVirId() == null ? "" : virIds.getVirId();
                        admobChildConfig.adzId = baseConfig.adzId;
                        admobChildConfig.adzType = baseConfig.adzType;
                        admobChildConfig.adzUnionType = baseConfig.adzUnionType;
                        admobChildConfig.timesLimit = baseConfig.timesLimit;
                        admobChildConfig.platformId = virIds.getPlatformId();
                        admobChildConfig.pPlatId =adpPlatId;

                        admobChildConfig.setId = baseConfig.setId;
                        admobChildConfig.flowGroupId = baseConfig.flowGroupId;
                        admobChildConfig.rotaId = baseConfig.rotaId;
                        admobChildConfig.adzReserved = baseConfig.adzReserved;
                        admobChildConfig.setReserved = baseConfig.setReserved;
                        admobChildConfig.flowGroupReserved = baseConfig.flowGroupReserved;
                        admobChildConfig.rotaReserved = baseConfig.rotaReserved;
                        if (baseConfig instanceof DAUInterstitialConfig){
                            admobChildConfig.playinters = ((DAUInterstitialConfig) baseConfig).playinters;
                        }
                        // For these platform ids, or ids whose value divided by 100 equals one of
                        // them (64703 / 100 = 647), the zone type is appended to the key. So "abc"
                        // in a type 1 zone becomes "abc1", and the same id can exist once per zone
                        // type.
                        if(virIds.getPlatformId()==647||virIds.getPlatformId()/100==647||
                                virIds.getPlatformId()==709||virIds.getPlatformId()/100==709||
                                virIds.getPlatformId()==657||virIds.getPlatformId()/100==657||
                                virIds.getPlatformId()==658||virIds.getPlatformId()/100==658||
                                virIds.getPlatformId()==659||virIds.getPlatformId()/100==659||
                                virIds.getPlatformId()==814||virIds.getPlatformId()/100==814
                        ){
                            locationId +=baseConfig.adzType;
                        }
                        // The zkey decides which map receives the entry. "_A" is tested first, so
                        // a key containing both markers goes to the "_A" map.
                        if (adzs.getZkey().contains("_A")) {
                            admobChildConfigs_A.put(locationId, admobChildConfig);
                        } else if (adzs.getZkey().contains("_Z")) {
                            admobChildConfigs_B.put(locationId, admobChildConfig);
                        } else {
                            DAUAdzManager.getInstance().admobChildConfigs.put(locationId, admobChildConfig);
                        }
                    }
                }
                // Rows with ensure 0 go to the main list and rows with ensure 1 to the out list.
                // Rows with any other ensure value still produce child configs but join neither
                // list.
                List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
                List<DAUAdPlatDistribConfig> outadPlatDistribConfigs = new ArrayList<>();
                if (adzs.getIdsInfo() != null ) {
                    // Walking priorities 1 to 198 and scanning all rows for each one emits rows in
                    // ascending priority, with ties in input order. For example, priorities [3, 1,
                    // 3] come out as the second row, then the first, then the third. Rows with a
                    // priority outside 1..198 are dropped.
                    for (int i = 1; i < 199; i++) {
                        for (IdsInfo idsInfo : adzs.getIdsInfo()) {
                            if (idsInfo.getPriority()!=i){
                                continue;
                            }
                            DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
                            adPlatDistribConfig.platId = idsInfo.getPlatformId();
                            adPlatDistribConfig.adIdVals = idsInfo.getIdVals();
                            adPlatDistribConfig.priority = idsInfo.getPriority();
                            adPlatDistribConfig.percent = idsInfo.getPercent();
                            adPlatDistribConfig.groupId = idsInfo.getGroupId();
                            adPlatDistribConfig.reqInter = idsInfo.getReqInter();
                            adPlatDistribConfig.banShowTime = idsInfo.getBanShowTime();
                            adPlatDistribConfig.vSplaShowTm = idsInfo.getvSplaShowTm();
                            adPlatDistribConfig.timesLimit = idsInfo.getTimesLimit();
                            adPlatDistribConfig.clickAreaLegal = idsInfo.getClickAreaLegal();
                            adPlatDistribConfig.doublePop = idsInfo.getDoublePop();
                            adPlatDistribConfig.clsbtnPosition = idsInfo.getClsBtnPosition();
                            adPlatDistribConfig.clsbtnSize = idsInfo.getClsBtnSize();
                            adPlatDistribConfig.ensure = idsInfo.getEnsure();
                            adPlatDistribConfig.maxReqFailTimes = idsInfo.getMaxReqFailTimes();
                            adPlatDistribConfig.retryTimes = idsInfo.getRetryTimes();
                            adPlatDistribConfig.admobPlatVirIds = idsInfo.getVirIds();
                            adPlatDistribConfig.price = idsInfo.getPrice();
                            adPlatDistribConfig.rate = idsInfo.getRate();
                            adPlatDistribConfig.currency = idsInfo.getCurrency();

                            if (adPlatDistribConfig.ensure == 0) {
                                adPlatDistribConfigs.add(adPlatDistribConfig);
                            }
                            else if(adPlatDistribConfig.ensure == 1)
                            {
                                outadPlatDistribConfigs.add(adPlatDistribConfig);
                            }
                            // rotaTimeout is set after the row was added to a list, which still
                            // takes effect because the list holds the same object.
                            adPlatDistribConfig.rotaTimeout = idsInfo.getRotaTimeout();
                            /**
                             * admobChildConfig
                             */
                            if (adPlatDistribConfig.admobPlatVirIds == null) {
                                continue;
                            }

                            // Per-row sub-placements mirror the zone-level ones, except that the
                            // parent platform id is this row's platId and timesLimit is not
                            // copied. They are added after the zone-level pass, so an equal key
                            // here replaces the zone-level entry.
                            for (VirIds virIds : adPlatDistribConfig.admobPlatVirIds) {
                                String locationId = getLocationId(virIds);
                                if (TextUtils.isEmpty(locationId)) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(locationId))
                                    locationId = locationId.replaceAll(" ", "");
                                DAUAdmobChildConfig admobChildConfig = new DAUAdmobChildConfig();
                                admobChildConfig.virId = virIds.getVirId() == null ? "" : virIds.getVirId();
                                admobChildConfig.adzId = baseConfig.adzId;
                                admobChildConfig.adzType = baseConfig.adzType;
                                admobChildConfig.adzUnionType = baseConfig.adzUnionType;
                                admobChildConfig.platformId = virIds.getPlatformId();
                                admobChildConfig.pPlatId = adPlatDistribConfig.platId;

                                admobChildConfig.setId = baseConfig.setId;
                                admobChildConfig.flowGroupId = baseConfig.flowGroupId;
                                admobChildConfig.rotaId = baseConfig.rotaId;
                                admobChildConfig.adzReserved = baseConfig.adzReserved;
                                admobChildConfig.setReserved = baseConfig.setReserved;
                                admobChildConfig.flowGroupReserved = baseConfig.flowGroupReserved;
                                admobChildConfig.rotaReserved = baseConfig.rotaReserved;
                                if (baseConfig instanceof DAUInterstitialConfig){
                                    admobChildConfig.playinters = ((DAUInterstitialConfig) baseConfig).playinters;
                                }
                                if(virIds.getPlatformId()==647||virIds.getPlatformId()/100==647||
                                        virIds.getPlatformId()==709||virIds.getPlatformId()/100==709||
                                        virIds.getPlatformId()==657||virIds.getPlatformId()/100==657||
                                        virIds.getPlatformId()==658||virIds.getPlatformId()/100==658||
                                        virIds.getPlatformId()==659||virIds.getPlatformId()/100==659||
                                        virIds.getPlatformId()==814||virIds.getPlatformId()/100==814
                                ){
                                    locationId +=baseConfig.adzType;
                                }
                                if (adzs.getZkey().contains("_A")) {
                                    admobChildConfigs_A.put(locationId, admobChildConfig);
                                } else if (adzs.getZkey().contains("_Z")) {
                                    admobChildConfigs_B.put(locationId, admobChildConfig);
                                } else {
                                    DAUAdzManager.getInstance().admobChildConfigs.put(locationId, admobChildConfig);
                                }
                            }
                        }
                    }
                }

                baseConfig.adPlatDistribConfigs = adPlatDistribConfigs;
                baseConfig.bidTimeOut = adzs.getBidTime0ut();
                // Builds one bidding config per BidIdsInfo in input order, with no priority
                // filtering, each tagged with the zone's type.
                List<DAUBiddingConfig> biddingConfigs = new ArrayList<>();
                if (adzs.getBidIdsInfos() != null) {
                    for (BidIdsInfo bidIdsInfo : adzs.getBidIdsInfos()) {
                        DAUBiddingConfig biddingConfig = new DAUBiddingConfig();
                        biddingConfig.platformId = bidIdsInfo.getPlatformId();
                        biddingConfig.adIdVals = bidIdsInfo.getIdVals();
                        biddingConfig.adzType = baseConfig.adzType;
                        biddingConfig.rate = bidIdsInfo.getRate();
                        biddingConfig.floorPrice = bidIdsInfo.getFloorPrice();
                        biddingConfigs.add(biddingConfig);
                    }
                }
                baseConfig.bidPlatVirIds = biddingConfigs;
                baseConfig.outAdPlatDistribConfigs = outadPlatDistribConfigs;
                // Variant zones are kept apart in configMapA under their full zkey. A repeated
                // zkey keeps the later zone in either map.
                if (adzs.getZkey().contains("_A") || adzs.getZkey().contains("_Z")) {
                    configMapA.put(adzs.getZkey(), baseConfig);
                } else {
                    configMap.put(adzs.getZkey(), baseConfig);
                }
            }
        }
        // Callers get configMap without any variants unless checkConfigAB finds variants for the
        // current channel.
        Map<String, DAUAdzBaseConfig> configMapResult = checkConfigAB(configMap,configMapA);
        return configMapResult;
    }

    /**
     * Markers looked for in zkeys, and the matching channel labels stored on the manager when a
     * group is applied.
     */
    private static final String TEST_A = "_A";
    private static final String TEST_Z = "_Z";
    private static final String CHANL_TESTA = "_testa";
    private static final String CHANL_TESTB = "_testb";

    /**
     * Channel 0 selects the "_A" group and channel 1 the "_Z" group. Any other channel returns the
     * plain map unchanged, clears the label and leaves both variant child maps unused.
     */
    private Map<String, DAUAdzBaseConfig> checkConfigAB(Map<String, DAUAdzBaseConfig> configMap,Map<String, DAUAdzBaseConfig> configMapA) {
        String zCodeTest = "";
        int abChannel = ChannelUtil.instance().getAdChannelId();
        DAULogger.LogDForConfig("checkConfigAB abChannel :" + abChannel);

        String chanM = "";
        if (abChannel == 0) {
            zCodeTest = TEST_A;
            chanM = CHANL_TESTA;
        } else if (abChannel == 1) {
            zCodeTest = TEST_Z;
            chanM = CHANL_TESTB;
        }
        if (TextUtils.isEmpty(zCodeTest)) {
            DAUAdzManager.getInstance().chanl_TestAB = "";
            return configMap;
        }

        boolean containsAB = false;
        // Only variant keys with the selected marker are used; keys of the other group are dropped
        // from the result.
        for (Map.Entry<String, DAUAdzBaseConfig> item : configMapA.entrySet()) {
            String key = item.getKey();
            DAUAdzBaseConfig value = item.getValue();
            if (!key.contains(zCodeTest)) {
                continue;
            }
            DAULogger.LogDForConfig("checkConfigAB key :" + key);
            // split takes a regex, but these markers contain no special characters. The part
            // before the first marker is the base key; for example, "VIDEO2_A" gives "VIDEO2".
            // That base entry is removed so the variant, still under its full key, stands in its
            // place.
            String[] zCodes = key.split(zCodeTest);
            DAULogger.LogDForConfig("checkConfigAB zCode :" + zCodes);
            configMap.remove(zCodes[0]);
            configMap.put(key, value);

            containsAB = true;
        }

        DAULogger.LogDForConfig("checkConfigAB containsAB :" + containsAB);

        // The label and the variant sub-placements are applied only if at least one zone of the
        // selected group existed.
        if (containsAB) {
            DAUAdzManager.getInstance().chanl_TestAB = chanM;
            replaceAdmobChildConfigs(zCodeTest);
        } else {
            DAUAdzManager.getInstance().chanl_TestAB = "";
        }


        // configMap is changed in place and returned, so the result and the plain map built by
        // jsonBeanToConfig are the same object.
        return configMap;
    }

    /**
     * Resolves the key under which a sub-placement is stored; null or "" tells the callers to skip
     * the entry.
     */
    private String getLocationId(VirIds virIds) {
        String locationId = virIds.getVirId();
        if (TextUtils.isEmpty(locationId)) {
            return null;
        }
        // For these platform ids, or ids whose value divided by 100 equals one of them, the key is
        // the first two comma parts, so "a,b,c" gives "a,b". With fewer than two parts the entry
        // is skipped.
        if (virIds.getPlatformId()==807||virIds.getPlatformId()/100==807||virIds.getPlatformId()==881||virIds.getPlatformId()/100==881){
            String[] ids = locationId.split(",");
            if (ids.length>=2){
                return ids[0]+","+ids[1];
            }else {
                return null;
            }
        }
        // Other comma lists pick one part. A single part (for example, "abc," splits to ["abc"])
        // or a first part containing "applovin" returns the first part. Otherwise the last part is
        // used unless it is empty or "1": "x,y,z" gives "z" and "x,1" gives "x".
        if (locationId.contains(",")) {
            String[] ids = locationId.split(",");
            // A string made only of commas splits to an empty array, since String.split drops
            // trailing empty strings, and yields "".
            if (ids == null || ids.length == 0) {
                return "";
            } else {
                String firstId = ids[0];
                if (ids.length < 2) {
                    return firstId;
                }
                if (firstId.contains("applovin")) {
                    return firstId;
                }
                String secondId = ids[ids.length-1];
                if (!TextUtils.isEmpty(secondId) && !TextUtils.equals(secondId, "1")) {
                    return secondId;
                } else {
                    return firstId;
                }
            }
        }
        return locationId;
    }


    /**
     * Merges the selected group's sub-placements into the manager's map, replacing plain entries
     * that share a location id. Any other marker merges nothing.
     */
    private void replaceAdmobChildConfigs(String zCodeTest) {
        Map<String, DAUAdmobChildConfig> zCodeTestConfigs = new HashMap<>();
        if (TextUtils.equals(zCodeTest, TEST_A)) {
            zCodeTestConfigs = admobChildConfigs_A;
        } else if (TextUtils.equals(zCodeTest, TEST_Z)) {
            zCodeTestConfigs = admobChildConfigs_B;
        }
        for (Map.Entry<String, DAUAdmobChildConfig> item : zCodeTestConfigs.entrySet()) {
            String key = item.getKey();
            DAUAdmobChildConfig value = item.getValue();
            DAUAdzManager.getInstance().admobChildConfigs.put(key, value);
        }
        DAULogger.LogDForConfig("replaceAdmobChildConfigs admobChildConfigs :" + DAUAdzManager.getInstance().admobChildConfigs);
    }
}
