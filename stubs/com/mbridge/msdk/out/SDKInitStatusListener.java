/* Stand-in for the Mintegral SDK's init callback (com.mbridge.msdk.out.SDKInitStatusListener). */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
