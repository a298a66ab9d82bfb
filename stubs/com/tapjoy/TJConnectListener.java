/* Stand-in for Tapjoy's connect callback (com.tapjoy.TJConnectListener); not the maker's code. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
