/*
 * Application subclass that, when the process starts, stores its context in a global field and
 * starts the push, Firebase, preference and Yandex Metrica services, then sets up AppsFlyer
 * attribution. Attribution runs through an AttributionHandler: its listener is registered and
 * passed to the SDK's init, and tracking is then started. Three outcomes lead to the same local
 * broadcast: the handler's completion callback, a tracking request failure, or any throwable
 * during SDK setup. Components that need appContext or the preference store depend on onCreate
 * having run first.
 */
package com.lorrano.radicalbonus.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.strings.EncodedStrings
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerTrackingRequestListener
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class Gapp : Application() {

    companion object {
        /**
         * Assigned first thing in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        var completionCount: Int = 0
    }

    private lateinit var attributionHandler: AttributionHandler

    override fun onCreate() {
        super.onCreate()
        appContext = this

        // OneSignal configuration
        OneSignal.startInit(appContext)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        FirebaseApp.initializeApp(appContext)
        // Runs after appContext is assigned, since it is handed that context.
        PreferenceStore.initialize(appContext)

        // Yandex Metrica initialization and logging
        val yandexConfig = YandexMetricaConfig
            .newConfigBuilder(EncodedStrings.lookup(-5818916033130L))
            .build()
        YandexMetrica.activate(applicationContext, yandexConfig)
        YandexMetrica.enableActivityAutoTracking(this)

        Log.d(EncodedStrings.lookup(-6196873155178L), EncodedStrings.lookup(-6269887599210L) + 3.14)
        Log.v(EncodedStrings.lookup(-6299952370282L), EncodedStrings.lookup(-6372966814314L) + 2.7182818284)
        Log.v(EncodedStrings.lookup(-6398736618090L), EncodedStrings.lookup(-6471751062122L) + 2.7181828f)

        // The callback is attached before the handler is registered below, so the handler's
        // completion ends in the same broadcast as the failure paths.
        attributionHandler = AttributionHandler()
        attributionHandler.setCompletionCallback(object : CompletionCallback {
            override fun onComplete() {
                broadcastFallback()
            }
        })

        // Any throw from SDK setup, including registerListener, is caught and turned into the
        // broadcast instead of failing application start.
        try {
            val appsflyerInstance = AppsFlyerLib.getInstance()
            appsflyerInstance.setCollectOaid(false)

            // Registered before init because init receives the handler's conversionListener.
            attributionHandler.registerListener()
            val apiKey = EncodedStrings.lookup(-6673614525034L)
            appsflyerInstance.init(apiKey, attributionHandler.conversionListener, this)
            appsflyerInstance.setDebugLog(false)
            appsflyerInstance.startTracking(
                this,
                EncodedStrings.lookup(-6849708184170L),
                object : AppsFlyerTrackingRequestListener {
                    override fun onTrackingRequestSuccess() {
                        // Nothing to do on success
                    }

                    override fun onTrackingRequestFailure(error: String?) {
                        broadcastFallback()
                    }
                }
            )
        } catch (throwable: Throwable) {
            broadcastFallback()
        }
    }

    /**
     * LocalBroadcastManager delivers this only inside the process, to receivers registered for
     * this action. It can be sent more than once, from completion, a tracking failure or a setup
     * exception.
     */
    private fun broadcastFallback() {
        val intent = Intent(EncodedStrings.lookup(-6948492431978L))
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }
}
