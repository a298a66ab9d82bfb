/* Stand-in for the Vungle SDK's banner settings (com.vungle.warren.BannerAdConfig); not the maker's code. */
package com.vungle.warren;

public class BannerAdConfig {
    public void setAdSize(AdConfig.AdSize adSize) {
        // The placeholder has one size.
    }
}
