/* Stand-in for Meta Audience Network's rewarded video callback (com.facebook.ads.RewardedVideoAdListener). */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
