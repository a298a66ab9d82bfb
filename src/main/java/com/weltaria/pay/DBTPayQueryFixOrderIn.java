/*
 * Seven string fields are sent as JSON keys under their own names; only setters exist, and a Gson
 * with default settings leaves out any field still null. Each field is written once by the caller
 * before the post, and the bean is not read again on the Java side.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body of the query for orders the server wants compensated.
 */
public class DBTPayQueryFixOrderIn implements Serializable {
    private String dbtId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setChnl(String chnl) { this.chnl = chnl; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public void setAppVer(String appVer) { this.appVer = appVer; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setUserId(String userId) { this.userId = userId; }
}
