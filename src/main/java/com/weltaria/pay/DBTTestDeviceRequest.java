/*
 * Two strings are sent as the JSON keys dbtId and deviceId; a Gson with default settings drops
 * whichever is still null.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Request body reporting this device as a test device.
 */
public class DBTTestDeviceRequest implements Serializable {
    private String dbtId;
    private String deviceId;

    public void setDbtId(String dbtId) { this.dbtId = dbtId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
