/*
 * This is a write-only request bean: Gson turns each private field into a JSON key of the same
 * name, so renaming a field changes what the server receives. Unset String fields are left out by
 * a Gson with default settings, while amount, the only primitive, is always sent. Nothing on the
 * Java side reads the fields back, which is why only setters exist.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body of the pay server's newOrder call.
 */
public class DBTPayNewOrderIn implements Serializable {
    private String dbtId;
    private String gameId;
    private String appVer;
    private String pkg;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String userId;
    private String lang;
    private String prodId;
    private String prodName;
    private String body;
    /**
     * Being a primitive float, amount is serialized even when never set, as 0.0; a price set as
     * 4.99f is sent as 4.99.
     */
    private float amount;
    private String payChnl;
    private String instVer;
    private String androidId;
    private String ext1;
    private String ext2;
    private String chnlFlag;
    private String chnlCountry;
    private String chnlAb;
    private String chnlAzb;
    private String gaid;
    private String afid;
    private String afsource;
    private String afcampaign;
    private String afsite;
    private String oaid;
    private String adid;
    private String chnl2Flag;

    /**
     * Each setter only stores its value; no check is made, so empty or null strings pass through
     * to the JSON as given.
     */
    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setAppVer(String appVer) { this.appVer = appVer; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public void setChnl(String chnl) { this.chnl = chnl; }
    public void setModel(String model) { this.model = model; }
    public void setOsVer(String osVer) { this.osVer = osVer; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setLang(String lang) { this.lang = lang; }
    public void setProdId(String prodId) { this.prodId = prodId; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setBody(String body) { this.body = body; }
    public void setAmount(float amount) { this.amount = amount; }
    public void setPayChnl(String payChnl) { this.payChnl = payChnl; }
    public void setInstVer(String instVer) { this.instVer = instVer; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
    public void setChnlFlag(String chnlFlag) { this.chnlFlag = chnlFlag; }
    public void setChnlCountry(String chnlCountry) { this.chnlCountry = chnlCountry; }
    public void setChnlAb(String chnlAb) { this.chnlAb = chnlAb; }
    public void setChnlAzb(String chnlAzb) { this.chnlAzb = chnlAzb; }
    public void setGaid(String gaid) { this.gaid = gaid; }
    public void setAfid(String afid) { this.afid = afid; }
    public void setAfsource(String afsource) { this.afsource = afsource; }
    public void setAfcampaign(String afcampaign) { this.afcampaign = afcampaign; }
    public void setAfsite(String afsite) { this.afsite = afsite; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public void setAdid(String adid) { this.adid = adid; }
    public void setChnl2Flag(String chnl2Flag) { this.chnl2Flag = chnl2Flag; }
}
