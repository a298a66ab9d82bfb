/* Stand-in for the ironSource SDK's banner size (com.ironsource.mediationsdk.ISBannerSize). */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
