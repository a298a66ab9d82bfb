/*
 * Loads placement configuration in the background and feeds each placement's auto-refresh rate to
 * PlacementConfig. A placement request is posted, and its callback is bridged into a coroutine
 * that resumes with the server JSON, or with an empty object on failure. A non-empty server result
 * is preferred over the copy kept in shared preferences. The chosen config is then stored back and
 * parsed. get() returns at once, and the results arrive later on an IO thread.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import android.content.SharedPreferences
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.PlacementConfig
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.domain.requests.PlacementRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds and controls the Placements for the SDK.
 */
internal class PlacementConfigController(
    context: Context,
    private val networkController: NetworkController
) {
    //region Helium Placements Vars
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(HELIUM_PLACEMENTS_IDENTIFIER_KEY, Context.MODE_PRIVATE)
    //endregion

    fun get() {
        // get() returns before any config is loaded, because the fetch, save and parse all run in
        // this coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            decideConfig(getServerConfig(networkController), getLocalConfig())
                .also {
                    handleConfigRetrieved(it)
                }
        }
    }

    private fun decideConfig(server: JSONObject, local: JSONObject): JSONObject {
        // A failed request yields {} with length 0, so the stored copy is used instead. If both
        // are empty, {} is saved and no placements are registered.
        return if (server.length() > 0 ) server
        else local
    }

    private fun handleConfigRetrieved(config: JSONObject) {
        // Saving before parsing lets a later get() fall back to this config when the server call
        // fails.
        save(config)
        parse(config)
    }
    private suspend fun getServerConfig(networkController: NetworkController): JSONObject =
        suspendCoroutine { continuation ->
            networkController.postRequest(PlacementRequest(
                object : HeliumRequest.HeliumRequestResponseCallback {
                    override fun onSuccess(
                        request: HeliumRequest,
                        response: JSONObject,
                        responseHeaders: Map<String, List<String>>
                    ) {
                        continuation.resume(response)
                    }

                    override fun onFailure(
                        request: HeliumRequest,
                        error: HeliumAdError,
                        responseHeaders: Map<String, List<String>>
                    ) {
                        LogController.e(error.message)
                        // Resumes with an empty object instead of an exception, which is what
                        // makes decideConfig pick the local copy.
                        continuation.resume(JSONObject())
                    }
                }))
        }

    private fun getLocalConfig(): JSONObject {
        // When nothing has been stored yet, "{}" parses to an empty object.
        return JSONObject(
            sharedPreferences.getString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, null) ?: "{}"
        )
    }

    private fun save(config: JSONObject) {
        sharedPreferences.edit().also {
            it.putString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, config.toString())
            // apply() commits the edit asynchronously and reports no result.
            it.apply()
        }
    }

    private fun parse(config: JSONObject) {
        // If "placements" is missing or is not an array, PlacementConfig is left unchanged.
        config.optJSONArray(PLACEMENTS_JSON_KEY)?.let { array ->
            array.length().let {
                for (i in 0 until it) {
                    (array.get(i) as JSONObject).apply {
                        // A non-object element or an entry without a placement name throws here,
                        // which stops the remaining entries from being registered.
                        getString(HELIUM_PLACEMENT_JSON_KEY)
                            .also {
                                // optInt returns 0 when the rate is absent or not numeric, so such
                                // placements are registered with 0.
                                optInt(AUTO_REFRESH_RATE_KEY).let { refreshTime ->
                                    PlacementConfig.addRefreshTime(it, refreshTime)
                                }
                            }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Serves both as the preferences file name and as the key of the stored config inside that
         * file.
         */
        private const val HELIUM_PLACEMENTS_IDENTIFIER_KEY = "HELIUM_PLACEMENTS_IDENTIFIER"
        private const val PLACEMENTS_JSON_KEY = "placements"
        private const val HELIUM_PLACEMENT_JSON_KEY = "helium_placement"
        private const val AUTO_REFRESH_RATE_KEY = "auto_refresh_rate"
    }
}
