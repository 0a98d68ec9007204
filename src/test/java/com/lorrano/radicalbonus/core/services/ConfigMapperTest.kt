/*
 * Tests ConfigMapper.buildConfigMap, which turns stored PreferenceStore values into the query map.
 */
package com.lorrano.radicalbonus.core.services

import app.strings.EncodedStrings.lookup
import com.lorrano.radicalbonus.core.Gapp
import com.lorrano.radicalbonus.core.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigMapperTest {
    @Test
    fun storedValuesBecomeTheQueryMap() {
        PreferenceStore.affiliate = "paid"
        PreferenceStore.referrerUrl = "home" + lookup(-16062413034090L) + "news"
        PreferenceStore.mediaSource = "fb"
        PreferenceStore.clickId = "42"
        PreferenceStore.campaign = lookup(-16144017412714L) + "=other" + lookup(-16633643684458L) + "sub=7" + lookup(-16633643684458L) + "plain"

        val map = ConfigMapper.buildConfigMap()

        // referrerUrl is split at its separator into numbered keys, with 1 for home and 2 for
        // news.
        assertEquals("home", map[lookup(-16071002968682L) + 1])
        assertEquals("news", map[lookup(-16071002968682L) + 2])
        // The package name, media source and click id are joined with two separators under one
        // key.
        assertEquals(
            Gapp.appContext.packageName + lookup(-16607873880682L) + "fb" + lookup(-16620758782570L) + "42",
            map[lookup(-16556334273130L)]
        )
        // Campaign parts of the form key=value become entries, and a part without = is left out.
        // The stored affiliate, paid, wins over the campaign's other under the same key.
        assertEquals("paid", map[lookup(-16144017412714L)])
        assertEquals("7", map["sub"])
        assertFalse(map.containsKey("plain"))
    }

    @Test
    fun mediaSourcePairNeedsAClickId() {
        PreferenceStore.mediaSource = "fb"
        PreferenceStore.clickId = ""
        PreferenceStore.campaign = ""

        // An empty click id drops the joined media-source entry altogether.
        assertFalse(ConfigMapper.buildConfigMap().containsKey(lookup(-16556334273130L)))
    }
}
