/*
 * Tests AttributionHandler's conversion listener against PreferenceStore. The first success
 * payload is split into stored fields and fires the completion callback once, and a second payload
 * type fills another set of fields. Both failure callbacks complete as well. Before each test the
 * shared counter is reset and a counting callback and the listener are registered, and data is
 * then fed straight into handler.conversionListener.
 */
package com.lorrano.radicalbonus.core

import app.strings.EncodedStrings.lookup
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttributionHandlerTest {
    /**
     * Counts completion callbacks; JUnit makes a new test instance for each test, so each starts
     * at zero.
     */
    private var completions = 0
    private val handler = AttributionHandler()

    // the attribution value: a marked head, then the referrer and the referrer URL's parts
    private val attribution = "af" + lookup(-3937720357482L) +
        listOf("spring", "home", "news").joinToString("") { lookup(-3993554932330L) + it }

    @Before
    fun register() {
        Gapp.completionCount = 0
        handler.setCompletionCallback { completions++ }
        handler.registerListener()
    }

    @Test
    fun firstConversionDataIsStoredOnceAndCompletesOnce() {
        handler.conversionListener.onConversionDataSuccess(mutableMapOf(
            lookup(-2705064743530L) to "paid" + lookup(-4010734801514L),
            lookup(-2906928206442L) to attribution,
            lookup(-4049389507178L) to "c7",
            lookup(-4075159310954L) to "g3",
            lookup(-4113814016618L) to "link",
            lookup(-4148173754986L) to "path"
        ))
        // A second success after the first must change nothing: the asserts below still see the
        // first payload's values and a single completion.
        handler.conversionListener.onConversionDataSuccess(mutableMapOf(lookup(-2705064743530L) to "other"))

        with(PreferenceStore) {
            assertEquals("paid" + lookup(-4010734801514L), affiliate)
            // The attribution value is cut after its marked head and split at the repeated
            // separator. The first part, spring, becomes referrer, and the rest, home and news,
            // are joined again with another separator into referrerUrl.
            assertEquals("spring", referrer)
            assertEquals("home" + lookup(-4002144866922L) + "news", referrerUrl)
            assertEquals(listOf("c7", "g3", "link", "path"), listOf(campaignId, adGroup, deeplink, deeplinkPath))
            // installDate keeps the whole attribution value unchanged.
            assertEquals(attribution, installDate)
        }
        assertEquals(1, completions)
    }

    @Test
    fun secondConversionTypeStoresItsFields() {
        handler.conversionListener.onConversionDataSuccess(mutableMapOf(
            lookup(-2705064743530L) to lookup(-4195418395242L),
            lookup(-2906928206442L) to attribution,
            lookup(-4255547937386L) to "u1",
            lookup(-4289907675754L) to "t1",
            lookup(-4337152316010L) to "c9",
            lookup(-4362922119786L) to "ad5"
        ))

        with(PreferenceStore) {
            // This payload type also fills campaignId, from a different key than the first type
            // uses.
            assertEquals(listOf("u1", "t1", "c9", "ad5"), listOf(userId, userToken, campaignId, adId))
        }
    }

    @Test
    fun failuresComplete() {
        handler.conversionListener.onConversionDataFail("timeout")
        handler.conversionListener.onAttributionFailure("refused")

        // Each failure callback completes on its own, so two failures give two completions.
        assertEquals(2, completions)
    }
}
