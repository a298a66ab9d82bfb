/* Stand-in for the Chartboost SDK's rewarded ad callbacks (com.dravodex.sdk copy): a null error means success. */
package com.dravodex.sdk.callbacks;

import com.dravodex.sdk.events.CacheError;
import com.dravodex.sdk.events.CacheEvent;
import com.dravodex.sdk.events.ClickError;
import com.dravodex.sdk.events.ClickEvent;
import com.dravodex.sdk.events.DismissEvent;
import com.dravodex.sdk.events.ImpressionEvent;
import com.dravodex.sdk.events.RewardEvent;
import com.dravodex.sdk.events.ShowError;
import com.dravodex.sdk.events.ShowEvent;

public interface RewardedCallback {
    void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError);

    void onAdRequestedToShow(ShowEvent showEvent);

    void onAdShown(ShowEvent showEvent, ShowError showError);

    void onImpressionRecorded(ImpressionEvent impressionEvent);

    void onAdClicked(ClickEvent clickEvent, ClickError clickError);

    void onRewardEarned(RewardEvent rewardEvent);

    void onAdDismiss(DismissEvent dismissEvent);
}
