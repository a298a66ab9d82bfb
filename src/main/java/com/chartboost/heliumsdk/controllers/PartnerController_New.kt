/*
 * Owns the partner adapters and the per-placement state of their ads, and routes each ad operation
 * to the adapter of the partner that filled it. Setup runs every configured adapter concurrently
 * on a background scope and reports one PartnerSDKStartedEvent. Loads, shows and invalidations
 * each launch on a main-thread scope with their own exception handler, and the handle*Result
 * methods update partnerAds and post events. partnerAds and auctionIds tie a Helium placement to
 * its current ad and auction, and createPartnerAdListener turns adapter callbacks into publisher
 * callbacks found through adListeners.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener
import com.chartboost.heliumsdk.domain.AdFormat
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AdapterInfo
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.HeliumAdException
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdListener
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.Reward
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.domain.requests.HeliumImpressionTrackingRequest
import com.chartboost.heliumsdk.domain.requests.PartnerImpressionTrackingRequest
import com.chartboost.heliumsdk.events.AdShownEvent
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The partner path: starts the partner adapters the SDK config names, fetches their bidder
 * information before each auction, and routes the loads, shows and invalidations of their ads.
 * Outcomes go out on the default EventBus; what the user does with a shown ad goes to the
 * publisher listener of its placement.
 */
class PartnerController_New(private val networkController: NetworkController) {
    /**
     * One status per partner id: set to IDLE when the adapter is created, then moved by setUp or
     * by the skip list.
     */
    enum class InitializationStatus {
        IDLE,
        INITIALIZING,
        INITIALIZED,
        FAILED,
        SKIPPED
    }

    interface BidderInformationFetchCompleteListener {
        fun onBidderInformationFetched()
    }

    /**
     * Adapters by partner id; HeliumSdk fills this before setup, and a skipped partner's entry is
     * removed during setup.
     */
    val adapters: MutableMap<String, PartnerAdapter> = ConcurrentHashMap()
    val initStatuses: MutableMap<String, InitializationStatus> = ConcurrentHashMap()
    val bidTokens: MutableMap<String, Map<String, String>> = ConcurrentHashMap()
    val loadMetricsDataSets: MutableMap<String, MutableSet<Metrics>> = ConcurrentHashMap()
    /** The loaded ad of each Helium placement (a null placement is a valid key to remove). */
    val partnerAds: MutableMap<String, PartnerAd> = Collections.synchronizedMap(HashMap())
    /** The publisher listener of each Helium placement. */
    val adListeners: MutableMap<String, HeliumRewardedAdListener> = ConcurrentHashMap()
    /**
     * The auction id each placement's current ad came from, read by show metrics and impression
     * tracking. A placement without one sends Helium's tracking with a null id and skips partner
     * tracking.
     */
    private val auctionIds: MutableMap<String, String> = ConcurrentHashMap()
    /** Impressions shown in this session; auctions send it. */
    var impressionDepth = 0
    /**
     * Converts AppConfig's seconds to milliseconds, so the default 5 gives 5000. The value is read
     * anew on each use, so a config update applies at once.
     */
    val prebidFetchTimeoutMs: Long
        get() = AppConfig.prebidFetchTimeoutSeconds * 1_000L

    companion object {
        /**
         * Versions of each adapter whose setup succeeded; since the map lives in the companion,
         * every instance shares it.
         */
        val adapterInfo: MutableMap<String, AdapterInfo> = ConcurrentHashMap()
    }

    fun postToEventBus(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * Sets up every adapter with its configuration, all at once; PartnerSDKStartedEvent follows
     * when all are done or the partner start times out.
     */
    fun setUpAdapters(context: Context, partnerConfigurationMap: Map<String, PartnerConfiguration>, skippedPartnerIds: Set<String>) {
        // Returns at once while setup runs on a background dispatcher. The fresh BooleanRef is the
        // completion flag shared by this setup run and its timeout task.
        CoroutineScope(Dispatchers.Default).launch {
            setUpAllAdapters(this, skippedPartnerIds, Ref.BooleanRef(), partnerConfigurationMap, context)
        }
    }

    private suspend fun setUpAllAdapters(
        scope: CoroutineScope,
        skippedPartnerIds: Set<String>,
        initCompletionReported: Ref.BooleanRef,
        partnerConfigurationMap: Map<String, PartnerConfiguration>,
        context: Context
    ) {
        // Start a timer and at the end of it if init has not been reported yet report
        // init completion.
        val timeoutTask = object : TimerTask() {
            override fun run() {
                // Checking the flag first keeps a late timeout from posting a second started
                // event after setup already reported.
                if (!initCompletionReported.element) {
                    postToEventBus(PartnerSDKStartedEvent(null, true))
                    cancel()
                    initCompletionReported.element = true
                }
            }
        }
        // The flag is shared with the timeout task, so exactly one path reports init
        // completion. The timeout fires after partnerInitTimeoutSeconds, e.g. 10 seconds
        // becomes 10000 ms.
        Timer().schedule(timeoutTask, AppConfig.partnerInitTimeoutSeconds * 1000L)

        // Set up adapters.
        var metricsSet = mutableSetOf<Metrics>()

        // Skipped partners get a zero-length metric tagged PARTNER_SDK_INIT_SKIPPED, and their
        // adapters are removed so the concurrent setup below never starts them.
        skippedPartnerIds.forEach {
            val metrics = Metrics(it, Endpoints.URL.Sdk.Event.INITIALIZATION).also { metrics ->
                metricsSet.add(metrics)
                initStatuses[it] = PartnerController_New.InitializationStatus.SKIPPED
                metrics.start = System.currentTimeMillis()
                metrics.end = System.currentTimeMillis()
                // Start and end are set back to back, so the duration is zero or a few
                // milliseconds.
                metrics.duration = metrics.end?.let { end -> end - (metrics.start ?: 0L) } ?: 0L
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED
                metrics.errorMessage = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED.message
            }

            // Remove the adapter of a skipped partner
            adapters.remove(it)
        }

        // Post the collected initialization metrics after a delay.
        Timer().schedule(object : TimerTask() {
            override fun run() {
               // This runs on a timer thread while setup coroutines may still be adding to the
               // set. Entries added after it fires are not posted by this call.
               LogController.postMetricsData(metricsSet)
                cancel()
            }
        }, AppConfig.initializationMetricsPostTimeout * 1000L)

        // Set up every remaining adapter concurrently and await all of them
        adapters.keys.map { adapterKey ->
            val metrics =
                Metrics(adapterKey, Endpoints.URL.Sdk.Event.INITIALIZATION).also {
                    metricsSet.add(it)
                }
            // Each setup is started with async in the caller's scope, so awaitAll waits for every
            // adapter. Because setUp turns adapter exceptions into failures, one bad partner does
            // not cancel the others.
            scope.async {
                measureTimeMillis {
                    // If an adapter has no partner configuration, setUp is skipped and its
                    // metric keeps no start time. Its duration still records the near-zero
                    // block time.
                    adapters[adapterKey]?.let {
                        partnerConfigurationMap[it.partnerId]?.let { partnerConfig ->
                            metrics.start = System.currentTimeMillis()
                            setUp(context, it, partnerConfig, metrics)
                        }
                    }
                }.also {
                    // The duration covers the whole setUp call measured from the coroutine's
                    // side, not end minus start.
                    metrics.duration = it
                }
            }
        }.awaitAll()

        // If we didn't timeout, post an init complete call to the helium event bus.
        if (!initCompletionReported.element) {
            // The timer task may already have fired between the awaitAll and this check. The
            // flag test here is not atomic with the one in run().
            timeoutTask.cancel()
            postToEventBus(PartnerSDKStartedEvent(null, true))
            initCompletionReported.element = true
        }
    }

    /**
     * Records INITIALIZING and runs the adapter's setup. It then stores INITIALIZED with the
     * adapter's versions, or FAILED with an error code on the metric. The metric's end time is set
     * in either case.
     */
    suspend fun setUp(context: Context, adapter: PartnerAdapter, partnerConfiguration: PartnerConfiguration, metrics: Metrics) {
        initStatuses[adapter.partnerId] = InitializationStatus.INITIALIZING
        // A thrown exception becomes a failed Result, so the caller's async never fails and the
        // other setups keep running.
        val result = try {
            adapter.setUp(context, partnerConfiguration)
        } catch (e: Exception) {
            Result.failure(e)
        }
        metrics.end = System.currentTimeMillis()
        metrics.success = result.isSuccess
        result.onSuccess {
            adapterInfo[adapter.partnerId] = AdapterInfo(PartnerSdkVersionGetter.get(adapter), AdapterVersionGetter.get(adapter))
            initStatuses[adapter.partnerId] = InitializationStatus.INITIALIZED
        }.onFailure {
            initStatuses[adapter.partnerId] = InitializationStatus.FAILED
            // An adapter's own HeliumAdException keeps its code; any other failure is filed as
            // PARTNER_SDK_NOT_INITIALIZED, and the message falls back to that code's text.
            metrics.heliumErrorCode = (it as? HeliumAdException)?.heliumErrorCode ?: HeliumErrorCode.PARTNER_SDK_NOT_INITIALIZED
            metrics.errorMessage = it.message ?: metrics.heliumErrorCode?.message
        }
    }

    /** Fetches every partner's bidder information, then tells the listener. */
    fun fetchBidderInformation(context: Context, listener: BidderInformationFetchCompleteListener) {
        // Returns at once; the listener is reached from the launched coroutine on the main thread.
        CoroutineScope(Dispatchers.Main).launch(RouteGetBidderInformationExceptionHandler(CoroutineExceptionHandler)) {
            fetchBidderInformationAndReport(listener, context, PreBidRequest())
        }
    }

    fun adFormatToAdType(format: AdFormat): Int = format.adType

    /**
     * Banners get bannerLoadTimeoutSeconds and every other format gets
     * fullscreenLoadTimeoutSeconds, converted to milliseconds: 15000 and 30000 with the defaults.
     */
    fun getLoadTimeoutMs(format: AdFormat): Long =
        (if (format == AdFormat.BANNER) AppConfig.bannerLoadTimeoutSeconds else AppConfig.fullscreenLoadTimeoutSeconds) * 1000L

    /** Loads the request's ad through its partner; answers the loaded ad, or null when none came in time. */
    suspend fun routeLoad(context: Context, request: PartnerAdLoadRequest, auctionId: String, lineItemId: String?, isMediation: Boolean): PartnerAd? {
        val placement = request.heliumPlacement
        // The old ad is dropped first, so the answer below is null unless an ad was stored while
        // this load ran.
        partnerAds.remove(placement)
        auctionIds[placement] = auctionId
        // join() suspends the caller until the launched load coroutine finishes, so the lookup
        // below sees its outcome.
        CoroutineScope(Dispatchers.Main).launch(RouteLoadExceptionHandler(CoroutineExceptionHandler, this, request, auctionId)) {
            RouteLoadTimeout(this@PartnerController_New, request, auctionId, lineItemId, isMediation, context)()
        }.join()
        // The load metrics gathered for this placement are posted once and removed, so the next
        // load starts with a fresh set.
        loadMetricsDataSets.remove(placement)?.let { LogController.postMetricsData(it) }
        return partnerAds[placement]
    }

    fun handleLoadResult(result: Result<PartnerAd>, adapter: PartnerAdapter, format: AdFormat, heliumPlacement: String, metrics: Metrics) {
        val adIdentifier = AdIdentifier(adFormatToAdType(format), heliumPlacement)
        metrics.success = result.isSuccess
        result.onSuccess {
            partnerAds[heliumPlacement] = it
            // handleLoadResult is what stores the ad read back by routeLoad; an ad that is not a
            // View, such as a fullscreen one, goes out with a null view.
            postToEventBus(PartnerLoadedAdEvent(adIdentifier, it.ad as? android.view.View, adapter.partnerId, null))
        }.onFailure {
            // Failures without a HeliumAdException are filed as PARTNER_ERROR and reported with
            // code 7.
            metrics.heliumErrorCode = (it as? HeliumAdException)?.heliumErrorCode ?: HeliumErrorCode.PARTNER_ERROR
            metrics.errorMessage = it.message ?: metrics.heliumErrorCode?.message
            postToEventBus(PartnerLoadedAdEvent(adIdentifier, null, adapter.partnerId, HeliumAdError(metrics.errorMessage.toString(), 7)))
        }
    }

    /** Shows the loaded ad of the placement; false when there is none. The outcome comes as AdShownEvent. */
    fun routeShow(context: Context, placement: String): Boolean {
        // Returns before the show happens; true only means a show was launched for an ad whose
        // adapter is still known.
        val ad = partnerAds[placement] ?: return false
        val adapter = adapters[ad.request.partnerId] ?: return false
        val auctionId = auctionIds[placement]
        CoroutineScope(Dispatchers.Main).launch(RouteShowExceptionHandler(CoroutineExceptionHandler, ad, auctionId, this, placement)) {
            val metrics = Metrics(adapter.partnerId, Endpoints.URL.Sdk.Event.SHOW).also { it.auctionId = auctionId }
            RouteShowTask(metrics, adapter, context, ad, this@PartnerController_New, adFormatToAdType(ad.request.format), placement)()
            // Posted after the show task returns, carrying the auction id the ad was loaded under.
            LogController.postMetricsData(setOf(metrics))
        }
        return true
    }

    fun handleShowResult(result: Result<PartnerAd>, format: AdFormat, placement: String, metrics: Metrics) {
        metrics.success = result.isSuccess
        // Success gives a null error. A failure also drops the stored ad, so a later show answers
        // false instead of trying that ad again.
        val error = result.exceptionOrNull()?.let {
            metrics.heliumErrorCode = (it as? HeliumAdException)?.heliumErrorCode ?: HeliumErrorCode.PARTNER_ERROR
            metrics.errorMessage = it.message ?: metrics.heliumErrorCode?.message
            partnerAds.remove(placement)
            HeliumAdError(metrics.errorMessage.toString(), 11)
        }
        // Posted in both cases; HeliumRewardedAd turns it into didShow for the matching placement.
        postToEventBus(AdShownEvent(AdIdentifier(adFormatToAdType(format), placement), error))
    }

    /** Lets the partner drop the loaded ad of the placement. */
    fun routeInvalidate(placement: String) {
        // Nothing happens when the placement has no stored ad or its partner has no adapter.
        val ad = partnerAds[placement] ?: return
        val adapter = adapters[ad.request.partnerId] ?: return
        CoroutineScope(Dispatchers.Main).launch(RouteInvalidateExceptionHandler(CoroutineExceptionHandler, ad)) {
            invalidateWithAdapter(adapter, ad)
        }
    }

    fun handleInvalidationResult(result: Result<PartnerAd>, requestPlacement: String) {
        // The two-argument remove drops the entry only if it still maps to the invalidated ad, so
        // an ad loaded since then is kept.
        result.onSuccess { partnerAds.remove(requestPlacement, it) }
            .onFailure { LogController.e(message = "Invalidation failed for $requestPlacement: ${it.message}") }
    }

    /** The listener a partner adapter reports a loaded ad's impression, click, reward and dismissal to. */
    fun createPartnerAdListener(): PartnerAdListener = object : PartnerAdListener {
        override fun onPartnerAdImpression(ad: PartnerAd) {
            val placement = ad.request.heliumPlacement
            val auctionId = auctionIds[placement]
            // Counted before tracking, so the depth sent with the next auction includes this
            // impression.
            impressionDepth++
            networkController.postRequest(HeliumImpressionTrackingRequest(auctionId, LogController.ignoreAnswer))
            if (auctionId != null) {
                networkController.postRequest(PartnerImpressionTrackingRequest(auctionId, LogController.ignoreAnswer))
            }
            adListeners[placement]?.didRecordImpression(placement)
        }

        override fun onPartnerAdClicked(ad: PartnerAd) {
            adListeners[ad.request.heliumPlacement]?.didClick(ad.request.heliumPlacement, null)
        }

        override fun onPartnerAdRewarded(ad: PartnerAd, reward: Reward) {
            // The reward amount's text is passed as the label.
            adListeners[ad.request.heliumPlacement]?.didReceiveReward(ad.request.heliumPlacement, reward.amount.toString())
        }

        override fun onPartnerAdDismissed(ad: PartnerAd, error: HeliumAdError?) {
            // Removed only if it is still the stored ad, so a newer ad for the placement survives;
            // the close goes to the publisher with any partner error.
            partnerAds.remove(ad.request.heliumPlacement, ad)
            adListeners[ad.request.heliumPlacement]?.didClose(ad.request.heliumPlacement, error)
        }
    }
}
