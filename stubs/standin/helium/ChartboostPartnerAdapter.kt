/*
 * Stand-in for a Helium partner adapter library (the Chartboost network's adapter, not the
 * project's code): the SDK config of the stand-in server names this class. It starts the
 * Chartboost SDK stand-in with the partner's credentials, and loads and shows the SDK's rewarded
 * ads (com.chartboost.sdk.ads.Rewarded, the project's own copy of them), reporting what the user does
 * to Helium's partner ad listener.
 */
package standin.helium

import android.content.Context
import com.chartboost.heliumsdk.domain.AdFormat
import com.chartboost.heliumsdk.domain.HeliumAdException
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdListener
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.Reward
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChartboostPartnerAdapter : PartnerAdapter {
    override val partnerId = "chartboost"
    override val adapterVersion = "standin"
    override val partnerSdkVersion = "standin"

    override suspend fun setUp(context: Context, partnerConfiguration: PartnerConfiguration): Result<Unit> =
        suspendCoroutine { continuation ->
            val credentials = partnerConfiguration.credentials
            Chartboost.startWithAppId(context, credentials.optString("app_id"), credentials.optString("app_signature")) { error ->
                continuation.resume(
                    if (error == null) Result.success(Unit)
                    else Result.failure(HeliumAdException(HeliumErrorCode.INVALID_CREDENTIALS))
                )
            }
        }

    override suspend fun fetchBidderInformation(context: Context, request: PreBidRequest): Map<String, String> =
        if (Chartboost.isSdkStarted()) mapOf("buyeruid" to context.packageName) else emptyMap()

    override suspend fun load(context: Context, request: PartnerAdLoadRequest, partnerAdListener: PartnerAdListener): Result<PartnerAd> {
        if (request.format != AdFormat.REWARDED) {
            return Result.failure(HeliumAdException(HeliumErrorCode.AD_FORMAT_NOT_SUPPORTED))
        }
        val ad = ChartboostAd(request, partnerAdListener)
        return suspendCoroutine { continuation ->
            ad.loading = continuation
            ad.rewarded.cache()
        }
    }

    override suspend fun show(context: Context, partnerAd: PartnerAd): Result<PartnerAd> {
        val ad = partnerAd.ad as ChartboostAd
        return suspendCoroutine { continuation ->
            ad.showing = continuation
            ad.rewarded.show()
        }
    }

    override suspend fun invalidate(partnerAd: PartnerAd): Result<PartnerAd> = Result.success(partnerAd)

    /** One Rewarded ad and the Helium side it reports to. */
    private class ChartboostAd(request: PartnerAdLoadRequest, private val listener: PartnerAdListener) : RewardedCallback {
        val partnerAd = PartnerAd(this, request)
        val rewarded = Rewarded(request.partnerPlacement ?: request.heliumPlacement, this, null)
        var loading: Continuation<Result<PartnerAd>>? = null
        var showing: Continuation<Result<PartnerAd>>? = null

        override fun onAdLoaded(cacheEvent: CacheEvent, cacheError: CacheError?) {
            loading?.resume(if (cacheError == null) Result.success(partnerAd) else Result.failure(HeliumAdException(HeliumErrorCode.NO_FILL)))
            loading = null
        }

        override fun onAdRequestedToShow(showEvent: ShowEvent) {}

        override fun onAdShown(showEvent: ShowEvent, showError: ShowError?) {
            showing?.resume(if (showError == null) Result.success(partnerAd) else Result.failure(HeliumAdException(HeliumErrorCode.PARTNER_ERROR)))
            showing = null
        }

        override fun onImpressionRecorded(impressionEvent: ImpressionEvent) = listener.onPartnerAdImpression(partnerAd)

        override fun onAdClicked(clickEvent: ClickEvent, clickError: ClickError?) = listener.onPartnerAdClicked(partnerAd)

        override fun onRewardEarned(rewardEvent: RewardEvent) = listener.onPartnerAdRewarded(partnerAd, Reward(rewardEvent.reward, "reward"))

        override fun onAdDismiss(dismissEvent: DismissEvent) = listener.onPartnerAdDismissed(partnerAd, null)
    }
}
