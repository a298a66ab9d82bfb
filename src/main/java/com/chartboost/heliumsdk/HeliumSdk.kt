/*
 * Starts the SDK once per process. start() records the context and app id, sets the server base
 * URL and posts the config request. On success, the config updates AppConfig, placement configs
 * are fetched, and PartnerController_New starts the adapters the config names. On failure, every
 * waiting listener hears an error and the context is cleared so start() can be tried again.
 * Completion arrives later as a PartnerSDKStartedEvent on the default EventBus, which marks the
 * SDK started and drains the waiting listeners; started, context and the listener list are guarded
 * by this object's monitor.
 */
package com.chartboost.heliumsdk

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.controllers.AuctionController
import com.chartboost.heliumsdk.controllers.PartnerController
import com.chartboost.heliumsdk.controllers.PartnerController_New
import com.chartboost.heliumsdk.controllers.PlacementConfigController
import com.chartboost.heliumsdk.controllers.PrivacyController
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import slime.tycoon.simulation.casual.game.R

/**
 * The Helium SDK's entry point. start() fetches the SDK config for the app from the Helium server
 * (helium_base_url), creates the partner adapters it names and starts them; the listener hears
 * didInitialize once the partners have started, with an error when the config can't be had.
 */
object HeliumSdk {
    private const val VERSION = "1.0.0"

    interface HeliumSdkListener {
        fun didInitialize(error: Error?)
    }

    private var context: Context? = null
    private var appId: String? = null
    private var started = false
    /**
     * Listeners waiting for the current start attempt; the list is emptied under the lock when the
     * attempt succeeds or fails.
     */
    private val startListeners = mutableListOf<HeliumSdkListener>()

    internal val networkController = NetworkController()
    internal val privacyController = PrivacyController()
    internal val partnerController = PartnerController()
    internal val partnerControllerNew = PartnerController_New(networkController)
    /**
     * Every controller is built once here, so ads, auctions and setup share one network controller
     * and one set of partner maps.
     */
    internal val auctionController = AuctionController(partnerController, partnerControllerNew, privacyController, networkController)

    @JvmStatic
    var userIdentifier: String? = null
    @JvmStatic
    var gameEngineName: String? = null
    @JvmStatic
    var gameEngineVersion: String? = null
    @JvmStatic
    var testMode = 0

    @JvmStatic
    fun getVersion(): String = VERSION

    @JvmStatic
    fun getAppId(): String? = appId

    @JvmStatic
    fun getContext(): Context? = context

    /**
     * Read under the same lock that onPartnerSdkStarted writes under, so a load sees the flag once
     * the event handler has set it.
     */
    internal fun isStarted() = synchronized(this) { started }

    /**
     * The lock splits start() into three cases. If the SDK has already started, the listener hears
     * success at once. If a start is in flight (context already set), the listener joins the
     * waiting list. Otherwise this call claims the start. For example, two calls made before the
     * config returns both get one didInitialize from the single request.
     */
    @JvmStatic
    fun start(context: Context, appId: String, appSignature: String, listener: HeliumSdkListener) {
        synchronized(this) {
            if (started) {
                listener.didInitialize(null)
                return
            }
            startListeners.add(listener)
            if (this.context != null) {
                return
            }
            this.context = context
            this.appId = appId
        }
        // The base URL is set before any request is built, so the config request below already
        // goes to it.
        Endpoints.baseUrl = context.getString(R.string.helium_base_url)
        // EventBus rejects registering the same subscriber twice, and a start retried after a
        // failure reaches this line again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val callback = object : HeliumRequest.HeliumRequestResponseCallback {
            override fun onSuccess(request: HeliumRequest, response: JSONObject, responseHeaders: Map<String, List<String>>) {
                AppConfig.update(response)
                PlacementConfigController(context, networkController).get()
                startPartners(context, response)
            }

            override fun onFailure(request: HeliumRequest, error: HeliumAdError, responseHeaders: Map<String, List<String>>) {
                // this@HeliumSdk is needed because plain this is the callback object. Clearing
                // context lets a later start() try again. The list is copied and cleared inside
                // the lock, but its listeners are called outside it.
                val listeners = synchronized(this@HeliumSdk) {
                    this@HeliumSdk.context = null
                    startListeners.toList().also { startListeners.clear() }
                }
                listeners.forEach { it.didInitialize(Error("Helium SDK config not fetched: ${error.message}")) }
            }
        }
        networkController.postRequest(object : HeliumRequest(callback, Endpoints.URL.Sdk.CONFIG.endpoint, "POST") {
            override fun buildRequestBody() {
                body.appendNonNullBodyPair("app_id", appId)
                body.appendNonNullBodyPair("app_signature", appSignature)
            }
        })
    }

    /** Creates the adapter each configured partner names ({"id", "adapter_class", "credentials"}) and sets them all up. */
    private fun startPartners(context: Context, config: JSONObject) {
        val configurations = HashMap<String, PartnerConfiguration>()
        val partners = config.optJSONArray("partners")
        for (i in 0 until (partners?.length() ?: 0)) {
            val partner = partners!!.getJSONObject(i)
            try {
                // Each adapter class needs a public no-argument constructor. A missing class,
                // another constructor shape or a class that isn't a PartnerAdapter lands in the
                // catch, which skips only that partner.
                val adapter = Class.forName(partner.getString("adapter_class")).getDeclaredConstructor().newInstance() as PartnerAdapter
                // Entries are keyed by the adapter's own partnerId, not the config's id, so two
                // config entries naming the same adapter overwrite each other.
                partnerControllerNew.adapters[adapter.partnerId] = adapter
                partnerControllerNew.initStatuses[adapter.partnerId] = PartnerController_New.InitializationStatus.IDLE
                configurations[adapter.partnerId] = PartnerConfiguration(partner.optJSONObject("credentials") ?: JSONObject())
            } catch (e: Exception) {
                LogController.e("Partner ${partner.optString("id")} has no adapter in this app: $e")
            }
        }
        // With no partners array, or no adapter created, the maps are empty; setup still ends by
        // posting PartnerSDKStartedEvent, so start completes.
        partnerControllerNew.setUpAdapters(context, configurations, emptySet())
    }

    /**
     * Runs on the main thread; it marks the SDK started and hands success to every waiting
     * listener, calling them outside the lock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPartnerSdkStarted(event: PartnerSDKStartedEvent) {
        val listeners = synchronized(this) {
            started = true
            startListeners.toList().also { startListeners.clear() }
        }
        listeners.forEach { it.didInitialize(null) }
    }

    @JvmStatic
    fun setSubjectToGDPR(isSubject: Boolean) {
        // True is stored as 1 and false as 0; the Unset value of -1 stays only until this is first
        // called. Only the proxies in partnerController are told here.
        privacyController.gdpr = (if (isSubject) PrivacyController.PrivacySetting.True else PrivacyController.PrivacySetting.False).value
        partnerController.partners.values.forEach { it.setGdpr(privacyController.gdpr) }
    }

    @JvmStatic
    fun setUserHasGivenConsent(hasGivenConsent: Boolean) {
        // Stored for auction requests and pushed to every proxy in partnerController.
        privacyController.userConsent = hasGivenConsent
        partnerController.partners.values.forEach { it.setUserConsent(hasGivenConsent) }
    }
}
