/*
 * Reads each value on demand from HeliumSdk.getContext(), from Build constants, or from the
 * default locale and time zone. Values that need the context fall back to null, phone or unknown
 * while no context is available. Nothing is cached except the session start.
 */
package com.chartboost.heliumsdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.chartboost.heliumsdk.HeliumSdk
import java.util.Locale
import java.util.TimeZone

/**
 * The app and device facts an auction request carries, read from the context Helium was started
 * with (OpenRTB codes: device type 4 phone / 5 tablet, connection type 0 unknown / 2 wifi / 3 cellular).
 */
object Environment {
    /**
     * Set the first time the Environment object is used, so session time counts from then, not
     * from process start.
     */
    private val sessionStart = System.currentTimeMillis()

    private fun context(): Context? = HeliumSdk.getContext()

    /** No app-set-id provider is linked into this app, so the request carries none. */
    @JvmStatic
    fun getAppSetId(): String? = null

    @JvmStatic
    fun getAppSetIdScope(): Int? = null

    /**
     * Whole seconds, truncated: 90,999 ms since the session start gives 90.
     */
    @JvmStatic
    fun getSessionTimeSeconds(): Long = (System.currentTimeMillis() - sessionStart) / 1000

    @JvmStatic
    fun getAppBundle(): String? = context()?.packageName

    @JvmStatic
    fun getAppVersionName(): String? = context()?.let {
        // PackageManager throws NameNotFoundException for an unknown package; that and any other
        // failure give null.
        try {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getUserAgent(): String? = System.getProperty("http.agent")

    /** Limit ad tracking: without an advertising id, tracking is limited. */
    @JvmStatic
    fun getLmt(): Int = 1

    @JvmStatic
    fun getDeviceType(): Int {
        // Without a context the answer falls back to phone.
        val layout = context()?.resources?.configuration?.screenLayout ?: return 4
        val size = layout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
        // The mask keeps only the size bits. LARGE and XLARGE give tablet; SMALL, NORMAL and
        // UNDEFINED give phone.
        return if (size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) 5 else 4
    }

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER

    @JvmStatic
    fun getModel(): String = Build.MODEL

    @JvmStatic
    fun getOS(): String = "Android"

    @JvmStatic
    fun getOSV(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getDisplayHeight(): Int? = context()?.resources?.displayMetrics?.heightPixels

    @JvmStatic
    fun getDisplayWidth(): Int? = context()?.resources?.displayMetrics?.widthPixels

    @JvmStatic
    fun getPxRatio(): Float? = context()?.resources?.displayMetrics?.density

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    private fun telephony() = context()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * An empty operator name becomes null, so callers never see an empty string.
     */
    @JvmStatic
    fun getCarrierName(): String? = telephony()?.networkOperatorName?.ifEmpty { null }

    @JvmStatic
    fun getMccmnc(): String? = telephony()?.networkOperator?.ifEmpty { null }

    @JvmStatic
    fun getConnectionType(): Int {
        return try {
            val manager = context()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // No context, no manager or no active network all end in unknown.
            val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return 0
            when {
                // Wi-Fi is tested first, so a network reporting both transports counts as Wi-Fi;
                // Ethernet and other transports fall to unknown.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
                else -> 0
            }
        } catch (e: SecurityException) {
            // Thrown when the app lacks the network-state permission, and reported as unknown.
            0
        }
    }

    /** Minutes from UTC now. */
    @JvmStatic
    fun getUtcOffsetTime(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
}
