/* Stand-in for the InMobi init callback (com.inmobi.sdk.SdkInitializationListener); not the maker's code. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means the SDK is ready. */
    void onInitializationComplete(Error error);
}
