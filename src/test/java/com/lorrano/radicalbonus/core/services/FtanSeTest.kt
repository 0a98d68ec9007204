/*
 * Tests FtanSe's remote-config gate. It stores an access state and tells its AccessListener
 * allowed only when the fetched config has a value under one key, and blocked when the fetch fails
 * or the key is missing. Launch.run then drives the whole start against a local ParamsServer: an
 * allowed start must load the params answer, and a blocked start must finish the activity.
 */
package com.lorrano.radicalbonus.core.services

import android.os.Looper
import app.strings.EncodedStrings.lookup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorrano.radicalbonus.core.AccessState
import com.lorrano.radicalbonus.core.Gapp
import com.lorrano.radicalbonus.core.PreferenceStore
import launch.Launch
import launch.ParamsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class FtanSeTest {
    @Before
    fun resetMode() {
        Gapp.completionCount = 0
    }

    /**
     * Builds FtanSe with the given published config, where null makes the fetch fail. It returns
     * what the listener was told together with the stored access state.
     */
    private fun gate(published: Map<String, String>?): Pair<String, Int> {
        FirebaseRemoteConfig.published = published
        var told = ""
        Robolectric.buildActivity(FtanSe::class.java).setup().get().apply {
            setListener(object : AccessListener {
                override fun onAllowed() { told = "allowed" }
                override fun onBlocked() { told = "blocked" }
            })
        }.fetchRemoteConfig()
        // The fetch's completion listener runs on the main looper, so the looper is idled before
        // told is read.
        shadowOf(Looper.getMainLooper()).idle()
        return told to PreferenceStore.accessState
    }

    @Test
    fun gateStoresAndTellsWhatTheRemoteConfigSays() {
        assertEquals("blocked" to AccessState.BLOCK.value, gate(null))
        assertEquals("allowed" to AccessState.ALLOW.value, gate(mapOf(lookup(-17363788124778L) to "on")))
        // An empty map fetches fine but lacks the key, so it blocks just as a failed fetch does.
        assertEquals("blocked" to AccessState.BLOCK.value, gate(emptyMap()))
    }

    private fun launch(allowed: Boolean, server: ParamsServer) = Launch.run(Properties().apply {
        setProperty("conversion." + lookup(-2705064743530L), "paid")
        setProperty("deferredLink", "https://link.test/open" + lookup(-18162652041834L) + "sub=7")
        // Only an allowed run publishes the key the gate looks for; otherwise the remote-config
        // section is empty.
        if (allowed) setProperty("remoteConfig." + lookup(-17363788124778L), "on")
    }, server)

    @Test
    fun allowedStartLoadsTheParamsAnswer() {
        ParamsServer().use { server ->
            val shown = launch(allowed = true, server)

            val query = server.requests.single().uri.rawQuery
            // The query must carry the conversion's affiliate value and the campaign part taken
            // from the deferred link.
            assertTrue(query, query.contains(lookup(-16144017412714L) + "=paid") && query.contains("sub=7"))
            assertEquals("ScoreboardView loaded ${server.baseUrl}page?$query", shown)
        }
    }

    @Test
    fun blockedStartFinishes() {
        ParamsServer().use { server ->
            assertEquals("The activity finished.", launch(allowed = false, server))
            assertTrue(server.requests.isEmpty())
        }
    }
}
