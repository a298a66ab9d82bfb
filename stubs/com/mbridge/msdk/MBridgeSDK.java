/*
 * Stand-in for the Mintegral SDK's entry object (com.mbridge.msdk.MBridgeSDK), not Mintegral's
 * code: it initialises at once and keeps no privacy setting, for the stand-in network has no use
 * for one.
 */
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        // Success is reported at once, inside init. Mintegral's init answers later and can report
        // onInitFail instead.
        listener.onInitSuccess();
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
    }
}
