/*
 * Tests AppLinkHelper's handling of the deferred app link. It stores what follows the link's
 * marker as PreferenceStore.campaign, marks consent given and calls its callback. initAppLinks
 * publishes the link target for AppLinkData before the helper fetches it.
 */
package com.lorrano.radicalbonus.core.services

import app.strings.EncodedStrings.lookup
import com.facebook.applinks.AppLinkData
import com.lorrano.radicalbonus.core.Gapp
import com.lorrano.radicalbonus.core.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLinkHelperTest {
    private var calls = 0

    private fun initAppLinks(target: String?, failFirstCall: Boolean = false) {
        AppLinkData.publishedTarget = target
        AppLinkHelper().apply {
            setCallback(object : Callback {
                override fun onDone() {
                    // Throwing on the first call only checks that the helper calls back again when
                    // its callback fails.
                    calls++
                    if (failFirstCall && calls == 1) throw IllegalStateException("callback failed")
                }
            })
        }.initAppLinks(Gapp.appContext)
    }

    @Test
    fun linkStoresTheCampaignAfterItsMarkerAndConsent() {
        initAppLinks("https://link.test/open" + lookup(-18162652041834L) + "sub=7")

        // The marker loses its first character, and campaign keeps the rest of the marker plus
        // everything after it.
        assertEquals(lookup(-18162652041834L).drop(1) + "sub=7", PreferenceStore.campaign)
        assertTrue(PreferenceStore.isConsentGiven)
        assertEquals(1, calls)
    }

    @Test
    fun noLinkStoresConsentOnly() {
        initAppLinks(null)

        // With no link, campaign takes the value of a fixed id.
        assertEquals(lookup(-11007236526698L), PreferenceStore.campaign)
        assertTrue(PreferenceStore.isConsentGiven)
        assertEquals(1, calls)
    }

    @Test
    fun callsBackWhenTheFetchThrows() {
        initAppLinks(null, failFirstCall = true)

        assertEquals(2, calls)
    }
}
