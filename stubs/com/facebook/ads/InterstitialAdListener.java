/* Stand-in for Meta Audience Network's interstitial callback (com.facebook.ads.InterstitialAdListener). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
