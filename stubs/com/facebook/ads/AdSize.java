/* Stand-in for Meta Audience Network's banner size (com.facebook.ads.AdSize). */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
