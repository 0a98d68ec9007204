// Stand-in for AppsFlyer's SDK: the conversion data comes from AppsFlyer's ad servers, which can't be
// had here. It keeps the listener that init receives, answers startTracking, and hands that listener
// the conversion data that a run publishes, when it publishes it.
package com.appsflyer

import android.app.Application
import android.content.Context

class AppsFlyerLib private constructor() {
    private var conversionListener: AppsFlyerConversionListener? = null

    /** What the tracking server answers startTracking with: null for success, else the error. */
    var trackingError: String? = null

    fun init(key: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        conversionListener = listener
        return this
    }

    fun setCollectOaid(collect: Boolean) {}

    fun setDebugLog(enabled: Boolean) {}

    /**
     * Answers at once from trackingError and sends nothing, where AppsFlyer's SDK reports on a
     * server request later.
     */
    fun startTracking(application: Application, key: String, listener: AppsFlyerTrackingRequestListener) {
        val error = trackingError
        if (error == null) listener.onTrackingRequestSuccess() else listener.onTrackingRequestFailure(error)
    }

    fun publishConversionData(conversionData: Map<String, Any>) {
        conversionListener?.onConversionDataSuccess(conversionData.toMutableMap())
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
