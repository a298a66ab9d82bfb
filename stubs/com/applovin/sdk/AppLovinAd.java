/* Stand-in for an AppLovin ad (com.applovin.sdk.AppLovinAd): it knows the zone it was loaded for. */
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
