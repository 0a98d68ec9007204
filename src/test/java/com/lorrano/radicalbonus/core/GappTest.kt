/*
 * Tests Gapp's start-up under Robolectric. Once attribution completes, through AppsFlyer
 * conversion data or through a failed tracking request, Gapp sends one local broadcast for the
 * action named by an id, and it stores the conversion fields. A receiver registered before each
 * test counts those broadcasts. The main looper is idled so that queued work runs before the
 * asserts.
 */
package com.lorrano.radicalbonus.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.strings.EncodedStrings
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GappTest {
    private var broadcasts = 0

    @Before
    fun listenForStart() {
        Gapp.completionCount = 0
        LocalBroadcastManager.getInstance(Gapp.appContext).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter(EncodedStrings.lookup(-6948492431978L)))
    }

    @After
    fun answerTrackingAgain() {
        // trackingError sits on the shared AppsFlyerLib instance, so it is cleared to keep the
        // failure out of later tests.
        AppsFlyerLib.getInstance().trackingError = null
    }

    @Test
    fun startStoresConversionDataAndBroadcastsWhenAttributionCompletes() {
        assertTrue(RuntimeEnvironment.getApplication() is Gapp)
        AppsFlyerLib.getInstance().publishConversionData(mapOf(EncodedStrings.lookup(-2705064743530L) to "Organic"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, broadcasts)
        assertEquals("Organic", PreferenceStore.affiliate)
        assertTrue(PreferenceStore.isFirstLaunch)
    }

    @Test
    fun failedTrackingBroadcastsToo() {
        AppsFlyerLib.getInstance().trackingError = "refused"
        // onCreate is called again by hand so that start-up runs once more and meets the error set
        // just above.
        RuntimeEnvironment.getApplication().onCreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, broadcasts)
    }
}
