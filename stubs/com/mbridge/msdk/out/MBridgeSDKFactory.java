/* Stand-in for the Mintegral SDK's factory (com.mbridge.msdk.out.MBridgeSDKFactory): one shared stand-in SDK. */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
