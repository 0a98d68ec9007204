/*
 * Turns AppsFlyer conversion callbacks into values saved in PreferenceStore, then signals a
 * CompletionCallback when handling ends. registerListener builds the listener object.
 * setCompletionCallback must run before the SDK delivers any result, because every path except
 * onAppOpenAttribution reads the lateinit callback. A successful conversion is processed at most
 * once while the stored isFirstLaunch flag stays set: its status and attribution values flow into
 * handleAttribution, which splits and stores them. Gapp.completionCount is shared state that keeps
 * the success path from signalling completion more than once.
 */
package com.lorrano.radicalbonus.core

import android.util.Log
import app.strings.EncodedStrings
import com.appsflyer.AppsFlyerConversionListener

/**
 * Handles AppsFlyer attribution data conversion and processing.
 * Manages the flow of attribution data and coordinates completion callbacks.
 *
 * This class holds an AppsFlyer conversion listener that receives
 * and processes attribution data.
 */
class AttributionHandler {
    /**
     * Listener instance that processes AppsFlyer attribution callbacks.
     * Initialized by [registerListener].
     */
    lateinit var conversionListener: AppsFlyerConversionListener

    /**
     * Callback to be triggered when attribution processing is complete.
     * Set through [setCompletionCallback].
     */
    private lateinit var callback: CompletionCallback

    /**
     * Creates the AppsFlyer conversion listener.
     * Implements handling for success, failure, and attribution callbacks.
     */
    fun registerListener() {
        // Each call replaces the previous listener object, so the SDK must be given the instance
        // read after the last call.
        conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                // The stored flag defaults to false, so this block runs on the first success and
                // is closed by setting the flag to true below; later successes only reach the
                // completion check.
                if (!PreferenceStore.isFirstLaunch) {
                    if (conversionData != null) {
                        conversionData.forEach { (key, value) ->
                            Log.d(
                                EncodedStrings.lookup(-2520381149802L),
                                EncodedStrings.lookup(-2589100626538L) + key + EncodedStrings.lookup(-2687884874346L) + value
                            )
                        }
                        // Calling toString on a missing key gives the text "null", so status is
                        // empty only when the stored value itself prints as empty.
                        val status = conversionData[EncodedStrings.lookup(-2705064743530L)].toString()
                        Log.d(EncodedStrings.lookup(-2760899318378L), EncodedStrings.lookup(-2833913762410L) + status)
                        if (status.isNotEmpty()) {
                            // The status is saved as affiliate before the attribution value is
                            // examined, so it is kept even if handleAttribution returns early.
                            PreferenceStore.affiliate = status
                            // The same toString rule applies; the map and status go along with the
                            // value, and the status picks the branch inside handleAttribution.
                            val attributionValue = conversionData[EncodedStrings.lookup(-2906928206442L)].toString()
                            if (attributionValue.isNotEmpty()) handleAttribution(attributionValue, conversionData, status)
                        }
                    }
                    Log.d(EncodedStrings.lookup(-2945582912106L), EncodedStrings.lookup(-3018597356138L))
                    // Set even when conversionData is null, so a null payload still uses up the
                    // one-time processing.
                    PreferenceStore.isFirstLaunch = true
                }
                // Only a success that sees completionCount at zero fires the callback; the
                // increment blocks repeats from later success calls.
                if (Gapp.completionCount == 0) {
                    Gapp.completionCount++
                    callback.onComplete()
                }
            }
            override fun onConversionDataFail(errorMessage: String?) {
                Log.e(EncodedStrings.lookup(-3121676571242L), EncodedStrings.lookup(-3190396047978L) + errorMessage)
                // Failure paths call onComplete without checking or changing completionCount.
                callback.onComplete()
            }
            override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
                // App-open attribution is only logged; it neither stores data nor completes the
                // callback.
                attributionData?.forEach { (key, value) ->
                    Log.d(
                        EncodedStrings.lookup(-3314950099562L),
                        EncodedStrings.lookup(-3383669576298L) + key + EncodedStrings.lookup(-3478158856810L) + value
                    )
                }
            }
            override fun onAttributionFailure(errorMessage: String?) {
                Log.e(EncodedStrings.lookup(-3495338725994L), EncodedStrings.lookup(-3564058202730L) + errorMessage)
                callback.onComplete()
            }
        }
    }

    /**
     * Sets the callback triggered when attribution processing is complete.
     */
    fun setCompletionCallback(callback: CompletionCallback) {
        // Must run before any SDK result arrives, since reading the lateinit field earlier throws
        // UninitializedPropertyAccessException.
        this.callback = callback
    }

    /**
     * Splits the attribution value, stores its parts and the conversion
     * values that belong to the given conversion type.
     */
    private fun handleAttribution(
        installDate: String,
        conversionData: Map<String, Any>,
        initialType: String
    ) {
        // Without the separator, nothing is stored at all, including the branch fields and
        // installDate below.
        if (!installDate.contains(EncodedStrings.lookup(-3937720357482L)))
            return
        // Because the separator is known to occur, split yields at least two parts, so parts[1]
        // exists; for a value shaped xSySz with separator S the parts are x, y, z.
        val parts = installDate.split(EncodedStrings.lookup(-3993554932330L))
        if (parts.isNotEmpty()) {
            // The piece before the first separator (x) is dropped; y becomes referrer only when
            // non-empty.
            val campaign = parts[1]
            if (campaign.isNotEmpty()) PreferenceStore.referrer = campaign
            // slice(2..lastIndex) keeps z and any later pieces; with exactly two parts the range
            // 2..1 is empty and referrerUrl keeps its old value.
            val remaining = parts.slice(2..parts.lastIndex)
            if (remaining.isNotEmpty()) {
                // The later pieces are rejoined with their own lookup string, which need not match
                // the split separator.
                PreferenceStore.referrerUrl = remaining.joinToString(EncodedStrings.lookup(-4002144866922L))
            }
        }
        when {
            // Only the first matching condition runs; each lookup writes only when its key is
            // present, otherwise the stored value is left as it was.
            initialType.contains(EncodedStrings.lookup(-4010734801514L)) -> {
                conversionData[EncodedStrings.lookup(-4049389507178L)]?.let { PreferenceStore.campaignId = it.toString() }
                conversionData[EncodedStrings.lookup(-4075159310954L)]?.let { PreferenceStore.adGroup = it.toString() }
                conversionData[EncodedStrings.lookup(-4113814016618L)]?.let { PreferenceStore.deeplink = it.toString() }
                conversionData[EncodedStrings.lookup(-4148173754986L)]?.let { PreferenceStore.deeplinkPath = it.toString() }
            }
            // Checked only when the first test fails, so a status containing both strings takes
            // the first branch.
            initialType.contains(EncodedStrings.lookup(-4195418395242L)) -> {
                conversionData[EncodedStrings.lookup(-4255547937386L)]?.let { PreferenceStore.userId = it.toString() }
                conversionData[EncodedStrings.lookup(-4289907675754L)]?.let { PreferenceStore.userToken = it.toString() }
                conversionData[EncodedStrings.lookup(-4337152316010L)]?.let { PreferenceStore.campaignId = it.toString() }
                // Unlike the lines above, adId is written even when the key is missing, storing
                // the text "null".
                PreferenceStore.adId = conversionData[EncodedStrings.lookup(-4362922119786L)].toString()
            }
        }
        // The whole unsplit attribution value is stored under installDate after whichever branch
        // ran.
        PreferenceStore.installDate = installDate
    }
    companion object {
        /**
         * JvmField exposes each constant as a static field for Java callers; each is resolved once
         * by lookup when the companion is initialized.
         */
        @JvmField
        val REQUIRED_QUERIABLE_PACKAGES: String = EncodedStrings.lookup(-4414461727338L)

        @JvmField
        val DEEP_LINK_KEY: String = EncodedStrings.lookup(-4453116433002L)

        @JvmField
        val TARGET_SOURCE: String = EncodedStrings.lookup(-4513245975146L)
    }
}
