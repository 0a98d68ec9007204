/*
 * Writes every PreferenceStore string property, the access state and both flags. It then calls
 * initialize again with the app context and checks that each value reads back the same, as it
 * would after a restart.
 */
package com.lorrano.radicalbonus.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
    @Test
    fun everyValueSurvivesARestart() {
        val strings = with(PreferenceStore) {
            listOf(::deeplink, ::deeplinkPath, ::campaign, ::affiliate, ::referrer, ::referrerUrl, ::mediaSource,
                ::userId, ::userToken, ::campaignId, ::adGroup, ::adId, ::installDate, ::clickId, ::clickTime)
        }
        // Each property gets its own value, value0 for deeplink and so on, so a mix-up between two
        // keys fails the assert that carries that property's name.
        strings.forEachIndexed { index, property -> property.set("value$index") }
        PreferenceStore.accessState = AccessState.ALLOW.value
        PreferenceStore.isFirstLaunch = true
        PreferenceStore.isConsentGiven = true

        PreferenceStore.initialize(Gapp.appContext)

        strings.forEachIndexed { index, property -> assertEquals(property.name, "value$index", property.get()) }
        assertEquals(AccessState.ALLOW.value, PreferenceStore.accessState)
        assertTrue(PreferenceStore.isFirstLaunch && PreferenceStore.isConsentGiven)
    }
}
