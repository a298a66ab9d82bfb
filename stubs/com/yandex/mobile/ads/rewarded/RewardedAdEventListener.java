/* Stand-in for the Yandex rewarded listener (com.yandex.mobile.ads.rewarded.RewardedAdEventListener); not the maker's code. */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onAdDismissed();

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onRewarded(Reward reward);

    void onImpression(ImpressionData data);
}
