/*
 * Checks that ApiClient's params call sends its map as the query, carries the device's default
 * user agent and returns the response body as it is. The base URL id is first pointed at a local
 * ParamsServer, which records each request and answers with its own page address plus that query.
 */
package com.lorrano.radicalbonus.core

import android.webkit.WebSettings
import app.strings.EncodedStrings
import app.strings.EncodedStrings.lookup
import kotlinx.coroutines.runBlocking
import launch.ParamsServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Test
    fun fetchParamsSendsTheQueryWithTheUserAgentAndReturnsTheBody() {
        ParamsServer().use { server ->
            EncodedStrings.set(-12407395865194L, server.baseUrl)

            val response = runBlocking { ApiClient().createApi().fetchParams(mapOf("a" to "1", "b" to "x y")) }

            val request = server.requests.single()
            assertEquals("/pBbRQmcp", request.uri.path)
            // The space in "x y" must arrive as %20, not as a plus sign.
            assertEquals("a=1&b=x%20y", request.uri.rawQuery)
            assertEquals(WebSettings.getDefaultUserAgent(Gapp.appContext), request.headers.getFirst(lookup(-5629937472106L)))
            assertEquals(server.baseUrl + "page?a=1&b=x%20y", response.body())
        }
    }
}
