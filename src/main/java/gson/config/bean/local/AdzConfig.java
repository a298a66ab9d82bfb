/*
 * Holds the top-level ad config values, with the rotation tags and the list of ad slots nested
 * beneath. It has only getters, so parsing is the one way its private fields get values.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * Root of the ad config (assets/AdzConfig_*.json and the config server's answer); field names are the JSON keys.
 */
public class AdzConfig {
    private String appId;
    private String cfgVer;
    private String code;
    private String country;
    private String adsUpMoreDtl;
    private String storeUrl;
    private String category;
    /**
     * Both lists stay null, not empty, when the JSON has no such key, so callers check before
     * iterating.
     */
    private List<AdzTag> adzTag;
    private List<Adzs> adzs;

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getAdsUpMoreDtl() {
        return adsUpMoreDtl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getCategory() {
        return category;
    }

    public List<AdzTag> getAdzTag() {
        return adzTag;
    }

    public List<Adzs> getAdzs() {
        return adzs;
    }
}
