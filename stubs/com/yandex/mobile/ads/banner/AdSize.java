/* Stand-in for Yandex banner sizes (com.yandex.mobile.ads.banner.AdSize); not the maker's code. */
package com.yandex.mobile.ads.banner;

public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {
    }
}
