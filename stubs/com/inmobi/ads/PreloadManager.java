/*
 * Stand-in for the preload handle of InMobi banners and interstitials (the tree never names its
 * type); not the maker's code. preload() fetches the bid, load() turns it into a shown-ready ad.
 */
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
