package com.chartboost.heliumsdk.proxies

import android.content.Context
import android.view.View
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.controllers.PrivacyController
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.Partner
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidSettings
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import java.lang.reflect.Method
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * A proxy to a partner sdk. A Partner Proxy serves as a layer between the high level Helium SDK
 * and the low level Partner SDK, calling the [com.chartboost.heliumsdk.utils.HeliumAdapter]
 * methods of the partner adapter.
 */
abstract class BasePartnerProxy(
    partner: Partner,
    partnerProxyListener: PartnerProxyListener,
    adapterClassPath: String?
) {
    @JvmField
    var partner: Partner
    @JvmField
    var partnerProxyListener: PartnerProxyListener
    @InitializationStatus
    @JvmField
    var initializationStatus = InitializationStatus.IDLE
    @JvmField
    var initializationMessage: String? = null
    @JvmField
    var startUpTime: Long = 0
    @JvmField
    var didAttemptInit = false
    var initMetrics: Metrics? = null
    var loadMetrics: Metrics? = null
    var showMetrics: Metrics? = null
    var expirationMetrics: Metrics? = null
    @JvmField
    internal var partnerAdapter: Any?
    private var partnerAdapterClass: Class<*>? = null
    private val cachedAds: ConcurrentHashMap<Bid, Any> = ConcurrentHashMap()
    private var setUpMethod: Method? = null
    private var invalidateMethod: Method? = null
    private var loadMethod: Method? = null
    private var showMethod: Method? = null
    private var readyToShowMethod: Method? = null
    private var setGdprMethod: Method? = null
    private var setUserConsentMethod: Method? = null
    private var setCcpaMethod: Method? = null
    private var setCoppaMethod: Method? = null

    // A list of ad formats/types this Partner supports
    @JvmField
    val validAdTypes: MutableSet<Int> = HashSet()

    /*
	Initialization callback. Could contain an error.
	*/
    private val partnerAdapterInitListener: PartnerAdapterInitListener =
        object : PartnerAdapterInitListener {
            // Runs when the adapter reports setup done, possibly on a thread chosen by the
            // adapter. Metrics are updated before the status so they are complete when the
            // listener is told.
            override fun onAdapterInit(error: Error?) {
                initMetrics?.end = System.currentTimeMillis()
                initMetrics?.success = null == error
                // A missing start or end counts as 0, so an unset start gives a duration equal to
                // the current epoch time in ms.
                initMetrics?.duration = (initMetrics?.end?:0L) - (initMetrics?.start?:0L)
                if (null == error) {
                    // Status is set before the listener call, so isReady() already returns true
                    // inside onPartnerProxySetupComplete.
                    initializationStatus = InitializationStatus.INITIALIZED
                    this@BasePartnerProxy.partnerProxyListener.onPartnerProxySetupComplete(this@BasePartnerProxy.partner, null)
                    // Bidder constants are merged after the listener is notified, so the listener
                    // cannot see them yet during its callback.
                    this@BasePartnerProxy.partner.bidderConstants.putAll(getBidderConstants())
                } else {
                    initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_INITIALIZED
                    initMetrics?.errorMessage = error.message
                    initializationStatus = InitializationStatus.FAILED
                    initializationMessage = error.message
                    this@BasePartnerProxy.partnerProxyListener.onPartnerProxySetupComplete(
                        this@BasePartnerProxy.partner, HeliumAdError(
                            "[Helium][" + this@BasePartnerProxy.partner.prettyName + "]" + " Partner failed setup: " + error.message,
                            7
                        )
                    )
                }
            }
        }

    /**
     * A general purpose listener that handles several types of callbacks from the PartnerAdapter.
     */
    interface PartnerAdapterAdListener {
        /**
         * Callback for when an ad has been loaded (or not).
         *  - error is nil when the ad was loaded successfully.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterLoadedAd(
            ad: Any?,
            error: HeliumAdError?
        )

        /**
         * Callback for when an ad has been shown (or not).
         *  - error is nil when the ad was shown successfully.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterShowedAd(
            ad: Any?,
            error: HeliumAdError?
        )

        /**
         * Callback for when a user clicked on an ad.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterClickedAd(
            ad: Any?,
            error: HeliumAdError?
        )

        /**
         * Callback for when a reward has been granted for an ad.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterRewardedAd(
            ad: Any?,
            reward: String,
            error: HeliumAdError?
        )

        /**
         * Callback for when an ad has been closed.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterClosedAd(
            ad: Any?,
            error: HeliumAdError?
        )

        /**
         * Callback for when an ad has been recorded as an impression or not.
         *  - error is nil when the ad has successfully recorded an impression.
         *  - ad is a singular ad object. You should use this object to conduct all interactions with the ad level sdk.
         */
        fun onAdapterRecordedImpression(
            ad: Any?,
            error: HeliumAdError?
        )
    }

    /**
     * Initialization update.
     * error will be null on success and have a non null value when it fails.
     */
    interface PartnerAdapterInitListener {
        /**
         * @param error Called when Adapter initialization is complete, null on success
         */
        fun onAdapterInit(error: Error?)
    }

    /**
     * A listener for interacting with outside components.
     */
    interface PartnerProxyListener {
        /**
         * Called when the proxy setup has completed, with an error on failure
         */
        fun onPartnerProxySetupComplete(
            partner: Partner,
            error: HeliumAdError?
        )

        /**
         * Ad load success/failure notification
         */
        fun onPartnerProxyLoadedAd(
            bid: Bid,
            view: View?,
            error: HeliumAdError?
        )

        /**
         * Ad show success/failure notification
         */
        fun onPartnerProxyShowedAd(
            partnerName: String,
            adIdentifier: AdIdentifier,
            error: HeliumAdError?
        )

        /**
         * Ad clicked
         */
        fun onPartnerProxyClickedAd(
            adIdentifier: AdIdentifier,
            error: HeliumAdError?
        )

        /**
         * Ad reward granted
         */
        fun onPartnerProxyRewarded(
            adIdentifier: AdIdentifier,
            reward: String,
            bid: Bid,
            error: HeliumAdError?
        )

        /**
         * Ad closed
         */
        fun onPartnerProxyClosedAd(
            adIdentifier: AdIdentifier,
            error: HeliumAdError?
        )

        /**
         * Impression recorded
         */
        fun onPartnerProxyRecordedImpression(
            adIdentifier: AdIdentifier,
            ilrdJson: JSONObject?,
            error: HeliumAdError?
        )
    }

    /**
     * Returns true when the proxy has been initialized, false otherwise.
     */
    fun isReady(): Boolean {
        return initializationStatus == InitializationStatus.INITIALIZED
    }

    /**
     * Returns the partner placement name for the given placement name.
     */
    abstract fun extractPartnerPlacementName(placementName: String): String?

    init {
        this.partner = partner
        this.partnerProxyListener = partnerProxyListener
        initializationStatus = InitializationStatus.IDLE
        try { // Find and store all supported methods
            // Method handles are looked up only when HeliumAdapter declares exactly 14 methods;
            // any other count leaves every handle null, so setUp, load, show, readyToShow,
            // invalidate and the privacy setters all become silent no-ops rather than failing.
            if (HeliumAdapter::class.java.declaredMethods.size == 14) {
                setUpMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setUp",
                    Context::class.java,
                    HashMap::class.java,
                    PartnerAdapterInitListener::class.java
                )
                invalidateMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "invalidate",
                    Context::class.java,
                    Any::class.java
                )
                loadMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "load",
                    Context::class.java,
                    Int::class.javaPrimitiveType,
                    Bid::class.java,
                    PartnerAdLoadRequest::class.java,
                    PartnerAdapterAdListener::class.java
                )
                showMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "show",
                    Context::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    PartnerAdapterAdListener::class.java
                )
                readyToShowMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "readyToShow",
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                setGdprMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setGDPR",
                    Boolean::class.javaPrimitiveType
                )
                setUserConsentMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setUserConsent",
                    Boolean::class.javaPrimitiveType
                )
                setCcpaMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setCCPA",
                    Boolean::class.javaPrimitiveType
                )
                setCoppaMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setCOPPA",
                    Boolean::class.javaPrimitiveType
                )
            } else {
                // Chained assignment that leaves all nine handles null; the null checks at each
                // call site then skip the reflective invoke.
                setUpMethod = null
                loadMethod = setUpMethod
                showMethod = loadMethod
                readyToShowMethod = showMethod
                setGdprMethod = readyToShowMethod
                setUserConsentMethod = setGdprMethod
                setCcpaMethod = setUserConsentMethod
                setCoppaMethod = setCcpaMethod
                invalidateMethod = setCoppaMethod
            }
        } catch (e: NoSuchMethodException) {
        }
        if (null == adapterClassPath) {
            partnerAdapter = null
        } else { // Try and get the class
            try {
                val adapterClass =
                    Class.forName("com.chartboost.heliumsdk.$adapterClassPath")
                partnerAdapter = adapterClass.newInstance()
                partnerAdapterClass = adapterClass
            } catch (e: Exception) {
                partnerAdapter = null
                // This reports setup failure from inside the constructor, before the subclass
                // constructor has run, so the listener must not rely on subclass state yet.
                this.partnerProxyListener.onPartnerProxySetupComplete(
                    partner,
                    HeliumAdError(
                        "Cannot find " + partner.prettyName + " adapter",
                        8
                    )
                )
            }
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class InitializationStatus {
        companion object {
            const val IDLE = 0
            const val INITIALIZING = 1
            const val INITIALIZED = 2
            const val FAILED = 3
            const val SKIPPED = 4
        }
    }

    abstract fun onBackPressed(): Boolean

    /**
     * Call this method to proxy the [HeliumAdapter.setUp] method.
     */
    open fun setUp() {
        // Status moves to INITIALIZING even when setup is skipped below; the failure branches here
        // never set FAILED, so the status can stay INITIALIZING after a failed setup.
        initializationStatus = InitializationStatus.INITIALIZING
        val context = HeliumSdk.getContext()
        if (partnerAdapter != null && context != null) {
            try {
                if (null != setUpMethod) {
                    // When setUpMethod is null no init callback ever arrives, so the status stays
                    // INITIALIZING.
                    setUpMethod!!.invoke(
                        partnerAdapter,
                        context,
                        partner.credentials,
                        partnerAdapterInitListener
                    )
                }
                // Extract and store the info we need
                partner.version = (partnerAdapter as HeliumAdapter).version
                partner.adapter_version = (partnerAdapter as HeliumAdapter).adapterVersion
            } catch (e: Exception) {
                initMetrics?.end = System.currentTimeMillis()
                initMetrics?.duration = (initMetrics?.end?:0L) - (initMetrics?.start?:0L)
                initMetrics?.success = false
                initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                // Reflective invoke wraps adapter exceptions in InvocationTargetException, so the
                // adapter's own message is in the cause; for other exceptions the cause may be
                // null and the message is then null.
                initMetrics?.errorMessage = e.cause?.message
                partnerProxyListener.onPartnerProxySetupComplete(
                    partner, HeliumAdError(
                        partner.prettyName
                                + " failed setup due to incorrect SDK integration",
                        8
                    )
                )
            }
        } else {
            initMetrics?.end = System.currentTimeMillis()
            initMetrics?.duration = (initMetrics?.end?:0L) - (initMetrics?.start?:0L)
            initMetrics?.success = false
            initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            initMetrics?.errorMessage =
                partner.prettyName + " failed setup due to incorrect Adapter integration"

            partnerProxyListener.onPartnerProxySetupComplete(
                partner, HeliumAdError(
                    partner.prettyName
                            + " failed setup due to incorrect Adapter integration",
                    8
                )
            )
        }
    }

    /**
     * Run any pre bid logic here.
     * @param preBidSettings - info on what ads you need to prebid on (your credentials/config setup, ad type, ad identifier, etc.)
     */
    open fun preBid(preBidSettings: PreBidSettings) {
        val adapter = partnerAdapter
        if (adapter != null) {
            val context = HeliumSdk.getContext()

            if (context != null) {
                // A fresh scope per call on the main thread; it is never cancelled, so the prebid
                // job runs to completion or failure. Failures are only logged by the handler.
                val coroutineScope = CoroutineScope(Dispatchers.Main)

                coroutineScope.launch(CoroutineExceptionHandler { _, exception ->
                    LogController.w(partner.prettyName + " pre bid failed for " + preBidSettings.partnerName + " placement " + preBidSettings.adIdentifier.placementName + " with error: " + exception)
                }) {
                    (adapter as HeliumAdapter).preBid(context, preBidSettings)
                }
            }
        }
    }


    /**
     * Call this method to proxy the [HeliumAdapter.invalidate] method.
     * @param bid - The bid that contains the ad data to invalidate.
     */
    open fun invalidate(bid: Bid) {
        if (partnerAdapter != null) {
            try {
                val cachedAd = getCachedAd(bid)

                // With no cached ad the failure is reported through the show callback with code
                // 11, while reflective failures below go through the load callback with code 8.
                if (null == cachedAd) {
                    partnerProxyListener.onPartnerProxyShowedAd(
                        bid.partnerName,
                        bid.adIdentifier,
                        HeliumAdError(
                            "${partner.prettyName} invalidate Error",
                            11
                        )
                    )
                } else {
                    if (null != invalidateMethod) {
                        invalidateMethod!!.invoke(
                            partnerAdapter,
                            HeliumSdk.getContext(),
                            cachedAd
                        )
                    }
                }
            } catch (e: Exception) {
                partnerProxyListener.onPartnerProxyLoadedAd(
                    bid, null, HeliumAdError(
                        partner.prettyName
                                + " invalidate Error",
                        8
                    )
                )
            }
        } else {
            partnerProxyListener.onPartnerProxyLoadedAd(
                bid, null, HeliumAdError(
                    partner.prettyName
                            + " invalidate Error",
                    8
                )
            )
        }
    }

    /**
     * Call this method to proxy the [HeliumAdapter.invalidate] method.
     * @param ad - The ad (opaque by the high level sdk) to invalidate. This is cast by the adapter as needed.
     */
    open fun invalidate(ad: Any) {
        if (partnerAdapter != null) {
            try {
                if (null != invalidateMethod) {
                    // Failures here are logged and ignored; no listener is told.
                    invalidateMethod!!.invoke(partnerAdapter, HeliumSdk.getContext(), ad)
                }
            } catch (e: Exception) {
                LogController.w("Ignoring exception when invalidating ad. $e")
            }
        }
    }

    open fun load(
        bid: Bid,
        partnerAdLoadRequest: PartnerAdLoadRequest
    ) {
        // Context is read once before the check so the same non-null value is passed to the
        // adapter.
        val context = HeliumSdk.getContext()
        if (partnerAdapter != null && context != null) {
            try {
                if (null != loadMethod) {
                    // The ad type is taken from the bid, and a new listener is created that
                    // captures this bid, so callbacks for this load are tied to it.
                    loadMethod!!.invoke(
                        partnerAdapter,
                        context,
                        bid.adIdentifier.adType,
                        bid,
                        partnerAdLoadRequest,
                        createPartnerAdapterAdListener(bid)
                    )
                }
            } catch (e: Exception) {
                loadMetrics?.end = System.currentTimeMillis()
                loadMetrics?.duration = (loadMetrics?.end ?: 0)- (loadMetrics?.start?: 0)
                loadMetrics?.success = false
                loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                loadMetrics?.errorMessage = e.cause?.message
                partnerProxyListener.onPartnerProxyLoadedAd(
                    bid, null, HeliumAdError(
                        partner.prettyName
                                + " load Error",
                        8
                    )
                )
            }
        } else {
            loadMetrics?.end = System.currentTimeMillis()
            loadMetrics?.duration = (loadMetrics?.end ?: 0)- (loadMetrics?.start?: 0)
            loadMetrics?.success = false
            loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            loadMetrics?.errorMessage = partner.prettyName + " load Error"
            partnerProxyListener.onPartnerProxyLoadedAd(
                bid, null, HeliumAdError(
                    partner.prettyName
                            + " load Error",
                    8
                )
            )
        }
    }

    open fun show(bid: Bid) {
        if (partnerAdapter != null) {
            try {
                val cachedAd = getCachedAd(bid)
                val context = HeliumSdk.getContext()
                // A missing cached ad or context is reported with code 11 and no metrics update,
                // unlike the reflective failure below.
                if (null == cachedAd || null == context) {
                    partnerProxyListener.onPartnerProxyShowedAd(
                        bid.partnerName,
                        bid.adIdentifier,
                        HeliumAdError(
                            partner.prettyName
                                    + " show Error",
                            11
                        )
                    )
                } else {
                    if (null != showMethod) {
                        showMethod!!.invoke(
                            partnerAdapter,
                            context,
                            bid.partnerPlacementName,
                            bid.adIdentifier.adType,
                            cachedAd,
                            createPartnerAdapterAdListener(bid)
                        )
                    }
                }
            } catch (e: Exception) {
                showMetrics?.success = false
                showMetrics?.end = System.currentTimeMillis()
                showMetrics?.duration = (showMetrics?.end ?: 0)- (showMetrics?.start?: 0)
                // A reflective failure during show is recorded as PARTNER_SDK_NOT_LINKED, the same
                // code as a missing adapter.
                showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
                showMetrics?.errorMessage = e.cause?.message

                partnerProxyListener.onPartnerProxyShowedAd(
                    bid.partnerName,
                    bid.adIdentifier,
                    HeliumAdError(
                        partner.prettyName
                                + " show Error",
                        8
                    )
                )
            }
        } else {
            showMetrics?.success = false
            showMetrics?.end = System.currentTimeMillis()
            showMetrics?.duration = (showMetrics?.end ?: 0)- (showMetrics?.start?: 0)
            showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            showMetrics?.errorMessage = partner.prettyName + " show error"
            partnerProxyListener.onPartnerProxyShowedAd(
                bid.partnerName,
                bid.adIdentifier,
                HeliumAdError(
                    partner.prettyName
                            + " show Error",
                    8
                )
            )
        }
    }

    /**
     * Call this method to ask the proxied partner adapter if the cached ad is ready to show or not.
     * @param bid - The bid represents the ad to check.
     * @return true if the ad is ready to show, false otherwise
     */
    open fun readyToShow(bid: Bid): Boolean {
        if (null == partnerAdapter) {
            return false
        }
        val cachedAd = getCachedAd(bid) ?: return false
        try {
            // Defaults to false so a missing readyToShow handle means not ready.
            var o: Any? = false
            if (null != readyToShowMethod) {
                o = readyToShowMethod!!.invoke(
                    partnerAdapter,
                    bid.adIdentifier.adType,
                    cachedAd
                )
            }
            // A non-Boolean or null result is treated as not ready.
            return o as? Boolean ?: false
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Returns the ad cached for the bid. If there is none, an ad cached for a bid with the same
     * partner placement name and ad type is taken and stored under the given bid instead.
     * @param bid - this is the uniquely identifying (different for each auction) bid
     * @return the ad that was mapped to the bid, null otherwise.
     */
    private fun getCachedAd(bid: Bid): Any? {
        // Exact-bid lookup first; a bid from a newer auction misses here and falls through to the
        // placement-and-type match below.
        var ad: Any? = cachedAds[bid]
        if (null == ad) {
            // Iterating a ConcurrentHashMap key view while removing is allowed and never throws.
            // If several keys match, each is removed and only the ad of the last match is kept, so
            // the others are dropped from the cache.
            for (partnerBid in cachedAds.keys) {
                if (bid.partnerPlacementName == partnerBid.partnerPlacementName && bid.adIdentifier.adType == partnerBid.adIdentifier.adType) {
                    ad = cachedAds.remove(partnerBid)
                }
            }
            if (null != ad) {
                // The ad is re-keyed under the new bid so later show, invalidate and readyToShow
                // calls with this bid hit the exact lookup.
                cachedAds[bid] = ad
            }
        }
        return ad
    }

    /**
     * Returns the cached bid with the same partner placement name and ad type as the given bid,
     * or the given bid if there is none.
     */
    private fun getUpdatedBid(bid: Bid): Bid {
        // Returns the first match only; iteration order of a ConcurrentHashMap is unspecified, so
        // with several matches which one wins is not fixed.
        for (partnerBid in cachedAds.keys) {
            if (bid.partnerPlacementName == partnerBid.partnerPlacementName && bid.adIdentifier.adType == partnerBid.adIdentifier.adType) {
                return partnerBid
            }
        }
        return bid
    }

    /**
     * Passes the GDPR setting to the adapter, unless it is unset.
     * @param gdpr - enum with GDPR true/false value.
     */
    open fun setGdpr(gdpr: Int) {
        // An Unset GDPR value is never passed on; any other value is reduced to true only when it
        // equals True.
        if (partnerAdapter == null || gdpr == PrivacyController.PrivacySetting.Unset.value) {
            return
        }
        try {
            if (null != setGdprMethod) {
                setGdprMethod!!.invoke(partnerAdapter, gdpr == PrivacyController.PrivacySetting.True.value)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Passes the user's GDPR consent to the adapter.
     *
     * @param hasGivenGDPRConsent Boolean associated with the user giving consent or not.
     */
    open fun setUserConsent(hasGivenGDPRConsent: Boolean?) {
        if (partnerAdapter != null) {
            try {
                if (null != setUserConsentMethod) {
                    // A null Boolean passed to a primitive boolean parameter makes invoke throw,
                    // which is swallowed, so a null consent is never delivered.
                    setUserConsentMethod!!.invoke(partnerAdapter, hasGivenGDPRConsent)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Passes the user's CCPA consent to the adapter.
     *
     * @param hasGivenCCPAConsent Boolean associated with the user giving consent or not.
     */
    open fun setCcpa(hasGivenCCPAConsent: Boolean?) {
        if (partnerAdapter != null) {
            try {
                if (null != setCcpaMethod) {
                    setCcpaMethod!!.invoke(partnerAdapter, hasGivenCCPAConsent)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Passes the COPPA setting to the adapter.
     *
     * @param isSubjectToCoppa Boolean associated with the user being subject to COPPA or not.
     */
    open fun setCOPPA(isSubjectToCoppa: Boolean?) {
        if (partnerAdapter != null) {
            try {
                if (null != setCoppaMethod) {
                    setCoppaMethod!!.invoke(partnerAdapter, isSubjectToCoppa)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * update the  partner bidder SDK info
     */
    suspend fun updateBidderInfo(adIdentifier: AdIdentifier, metrics: Metrics) {
        // Runs on the IO dispatcher because the adapter call may block.
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()

            // A null result (timeout or no partner adapter) is recorded as a timeout
            val result = withTimeoutOrNull(AppConfig.prebidFetchTimeoutSeconds * 1_000L) {
                partnerAdapter?.let { adapter ->
                    try {
                        // On timeout this assignment may still be in progress; it is not
                        // interrupted unless the adapter call checks for cancellation.
                        partner.bidderMutables = (adapter as HeliumAdapter).getBidderMutables(adIdentifier)
                        metrics.end = System.currentTimeMillis()
                        metrics.success = true
                    } catch (error: Exception) {
                        metrics.end = System.currentTimeMillis()
                        metrics.success = false
                        metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                        metrics.errorMessage = error.message
                    }
                }
            }

            if (result == null) {
                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_TIMEOUT
                metrics.errorMessage = HeliumErrorCode.PARTNER_SDK_TIMEOUT.message
            }

            // Duration covers the whole block including the wait, and is measured from this
            // method's own start, not metrics.start.
            metrics.duration = System.currentTimeMillis() - startTime
        }
    }

    /**
     * The bidder constants supplied by the adapter, or an empty map if they cannot be read.
     */
    private fun getBidderConstants(): HashMap<String, String> {
        if (null != partnerAdapter) {
            try {
                // Any exception, including a failed cast, falls back to an empty map so the putAll
                // in the init callback still succeeds.
                return (partnerAdapter as HeliumAdapter).bidderConstants
            } catch (e: Exception) {
                LogController.d("Failed to get bidder constants: $e")
            }
        }
        return hashMapOf()
    }

    private fun createPartnerAdapterAdListener(bid: Bid): PartnerAdapterAdListener {
        return object : PartnerAdapterAdListener {
            override fun onAdapterLoadedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                loadMetrics?.end = System.currentTimeMillis()
                loadMetrics?.duration = (loadMetrics?.end ?: 0)- (loadMetrics?.start?: 0)
                loadMetrics?.success = null == error
                if (null != error) {
                    loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    loadMetrics?.errorMessage = error.message
                    partnerProxyListener.onPartnerProxyLoadedAd(bid, null, error)
                    // A failed load drops any ad cached under this bid, so an earlier ad for the
                    // same bid is lost.
                    cachedAds.remove(bid)
                } else if (null == ad) {
                    loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    loadMetrics?.errorMessage = HeliumErrorCode.PARTNER_ERROR.message
                    partnerProxyListener.onPartnerProxyLoadedAd(
                        bid, null,
                        HeliumAdError(
                            "onPartnerLoadedAdError",
                            7
                        )
                    )
                    cachedAds.remove(bid)
                } else if (bid.adIdentifier.adType == 2 && ad is View) {
                    cachedAds[bid] = ad
                    partnerProxyListener.onPartnerProxyLoadedAd(bid, (ad as View?), null)
                } else {
                    cachedAds[bid] = ad
                    partnerProxyListener.onPartnerProxyLoadedAd(bid, null, null)
                }

            }

            override fun onAdapterShowedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                showMetrics?.success = null == error
                showMetrics?.end = System.currentTimeMillis()
                showMetrics?.duration = (showMetrics?.end ?: 0)- (showMetrics?.start?: 0)
                if (null != error) {
                    showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    showMetrics?.errorMessage = error.message
                }
                partnerProxyListener.onPartnerProxyShowedAd(
                    bid.partnerName,
                    bid.adIdentifier,
                    error
                )
            }

            override fun onAdapterClickedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                // Adapter errors on click, reward and close are not forwarded; the listener always
                // receives null.
                partnerProxyListener.onPartnerProxyClickedAd(bid.adIdentifier, null)
            }

            override fun onAdapterRewardedAd(
                ad: Any?,
                reward: String,
                error: HeliumAdError?
            ) {
                // Rewards are forwarded only for ad type 1; others are dropped.
                if (bid.adIdentifier.adType == 1) {
                    partnerProxyListener.onPartnerProxyRewarded(
                        bid.adIdentifier,
                        reward,
                        bid,
                        null
                    )
                }
            }

            override fun onAdapterClosedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                partnerProxyListener.onPartnerProxyClosedAd(bid.adIdentifier, null)
                // Remove every cached ad with this ad identifier
                for (removeBid in cachedAds.keys) {
                    if (removeBid.adIdentifier == bid.adIdentifier) {
                        cachedAds.remove(removeBid)
                    }
                }
            }

            override fun onAdapterRecordedImpression(
                ad: Any?,
                error: HeliumAdError?
            ) {
                // The impression payload comes from the cached bid for this placement and type, so
                // after re-keying in getCachedAd it is the bid that now holds the ad, not
                // necessarily the bid captured by this listener.
                partnerProxyListener.onPartnerProxyRecordedImpression(
                    bid.adIdentifier,
                    getUpdatedBid(bid).ilrd,
                    error
                )
            }
        }
    }

    fun initializationStatus(): String {
        // SKIPPED has no case here and reads as "UNKNOWN".
        return when (initializationStatus) {
            InitializationStatus.IDLE -> "IDLE"
            InitializationStatus.INITIALIZING -> "INITIALIZING"
            InitializationStatus.INITIALIZED -> "INITIALIZED"
            InitializationStatus.FAILED -> "FAILED"
            else -> "UNKNOWN"
        }
    }

    companion object {
        private const val HELIUM_ADAPTER_METHOD_COUNT = 14
        private const val HELIUM_PACKAGE = "com.chartboost.heliumsdk"
    }
}
