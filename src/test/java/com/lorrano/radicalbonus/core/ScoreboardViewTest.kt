/*
 * Tests ScoreboardView through the clients its Robolectric shadow exposes. Page events reach a
 * listener, and some URLs start intents instead of loading. The file chooser passes picked files
 * back through onActivityResult, downloads go to the listener, and destroyView detaches the view.
 * Each test builds a fresh activity, a view on it and a listener that writes every callback as one
 * line in events, so a single list comparison checks both which callbacks came and their order.
 */
package com.lorrano.radicalbonus.core

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.FrameLayout
import app.strings.EncodedStrings.lookup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScoreboardViewTest {
    private lateinit var activity: Activity
    private lateinit var view: ScoreboardView
    /**
     * One line for each listener callback, in call order.
     */
    private val events = mutableListOf<String>()

    @Before
    fun createView() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = ScoreboardView(activity)
        view.setListener(activity, object : ScoreboardView.Listener {
            override fun onDownload(
                url: String,
                filename: String,
                mimeType: String,
                contentLength: Long,
                contentDescription: String,
                userAgent: String
            ) {
                events.add("download $filename $contentLength")
            }

            override fun onReceivedError(code: Int, description: String, failingUrl: String) {
                events.add("error $code $failingUrl")
            }

            override fun onPageFinished(url: String) {
                events.add("finished $url")
            }

            override fun onPageStarted(url: String?, icon: Bitmap?) {
                events.add("started $url")
            }
        })
    }

    @Test
    fun pageEventsReachTheListenerButNotRightAfterAnError() {
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, "https://a.test/", null)
        client.onPageFinished(view, "https://a.test/")
        client.onReceivedError(view, -2, "offline", "https://a.test/next")
        // After an error, the next start and finish for the failing URL are not passed on, so the
        // list ends with the error line.
        client.onPageStarted(view, "https://a.test/next", null)
        client.onPageFinished(view, "https://a.test/next")

        assertEquals(listOf("started https://a.test/", "finished https://a.test/", "error -2 https://a.test/next"), events)
    }

    @Test
    fun markedUrlAndRoutedSchemesStartTheirIntents() {
        val client = shadowOf(view).webViewClient
        // A URL carrying the marker must start an intent with a fixed action and package whose
        // data is the whole URL. shouldOverrideUrlLoading returns true, so the view does not load
        // it.
        val marked = "https://a.test/" + lookup(-12939971809898L)
        assertTrue(client.shouldOverrideUrlLoading(view, marked))
        val markedIntent = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(lookup(-12970036580970L), lookup(-13086000697962L), marked),
            listOf(markedIntent.action, markedIntent.`package`, markedIntent.dataString))

        // scheme id, action id, package id (0 for none)
        val routes = listOf(
            Triple(-13159015141994L, -13176195011178L, 0L),
            Triple(-13292159128170L, -13309338997354L, 0L),
            Triple(-13433893048938L, -13463957820010L, 0L),
            Triple(-13588511871594L, -13627166577258L, -13743130694250L),
            Triple(-14005123699306L, -14030893503082L, -14146857620074L),
            Triple(-14426030494314L, -14438915396202L, -14554879513194L)
        )
        // Each route's URL must be taken over with an intent carrying the route's action, and with
        // a package only where its package id is not 0.
        for ((scheme, action, pkg) in routes) {
            assertTrue(client.shouldOverrideUrlLoading(view, "x" + lookup(scheme) + ":target"))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(listOf(lookup(action), if (pkg == 0L) null else lookup(pkg)), listOf(intent.action, intent.`package`))
        }

        // A URL that matches nothing returns false, leaving the load to the WebView, and starts no
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(view, "unknown:target"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fileChooserHandsThePickedFilesBackAndAnswersACancel() {
        val picked = mutableListOf<List<Uri>?>()
        // Multiple-file mode with no accept types and no capture.
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf<String>()
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }

        assertTrue(shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { picked.add(it?.toList()) }, params))
        // The view starts the chooser for a result; its request code is what routes the answers
        // below back to the view.
        val started = shadowOf(activity).nextStartedActivityForResult
        // The chooser wraps the content intent in EXTRA_INTENT, and that inner intent is checked
        // for its action and a boolean extra.
        val chooser = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(lookup(-15474002514538L), chooser.action)
        assertTrue(chooser.getBooleanExtra(lookup(-15761765323370L), false))

        val first = Uri.parse("content://files/1")
        val clip = ClipData.newRawUri(null, Uri.parse("content://files/2")).apply { addItem(ClipData.Item(Uri.parse("content://files/3"))) }
        // One picked file arrives as the result's data, several arrive as its clip data, and a
        // cancel arrives as null; each of the three results reaches the ValueCallback once, in
        // this order.
        view.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(first))
        view.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().apply { clipData = clip })
        view.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null)

        assertEquals(listOf(listOf(first), listOf(clip.getItemAt(0).uri, clip.getItemAt(1).uri), null), picked)
    }

    @Test
    fun downloadReachesTheListenerWithAGuessedFileName() {
        // The content disposition is empty, so the file name comes from the URL, giving
        // report.pdf, and the length 12 is passed through.
        shadowOf(view).downloadListener.onDownloadStart("https://a.test/files/report.pdf", "agent", "", "application/pdf", 12)

        assertEquals(listOf("download report.pdf 12"), events)
    }

    @Test
    fun destroyViewTakesItOutOfItsParent() {
        val parent = FrameLayout(activity).apply { addView(view) }
        view.onResume()
        view.destroyView()

        assertEquals(0, parent.childCount)
    }
}
