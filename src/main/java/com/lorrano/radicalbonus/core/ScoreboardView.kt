/*
 * WebView subclass that installs its own WebViewClient and WebChromeClient during construction.
 * Clients given later through setWebViewClient or setWebChromeClient are only stored as delegates,
 * so page events reach the Listener first and the stored client afterwards. Navigations whose URL
 * or scheme matches certain markers are turned into intents and launched through the held activity
 * or the view's context. File chooser requests start a chooser activity for a result, which the
 * host activity must pass back through onActivityResult with the same request code. A load error
 * opens a 500 ms window in which page start and finish are not reported to the Listener.
 */
package com.lorrano.radicalbonus.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.strings.EncodedStrings
import java.lang.ref.WeakReference

class ScoreboardView : WebView {

    /**
     * MIME type placed on the file chooser intent.
     */
    private var mime = EncodedStrings.lookup(-5509678387818L)
    /**
     * Time in ms of the last load error. It starts at 0, so the debounce window is already over.
     */
    private var lastActionTime: Long = 0
    /**
     * Receives page events after the listener; setWebViewClient fills this without replacing the
     * installed client.
     */
    private var clientDelegate: WebViewClient? = null
    private var chromeDelegate: WebChromeClient? = null
    /**
     * Held weakly so the view does not keep a finished activity alive. It is used to start intents
     * and the file chooser.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var listener: Listener? = null
    /**
     * Matched in onActivityResult. It stays 51426 unless setListener passes another value.
     */
    private var requestCode: Int = 51426

    private var fileCallback: ValueCallback<Uri>? = null
    /**
     * Pending answer for a page's file input, set in onShowFileChooser and answered in
     * onActivityResult.
     */
    private var filesCallback: ValueCallback<Array<Uri>>? = null
    private val defaultRequestCode: Int = 51426

    interface Listener {
        fun onDownload(
            url: String,
            filename: String,
            mimeType: String,
            contentLength: Long,
            contentDescription: String,
            userAgent: String
        )

        fun onReceivedError(code: Int, description: String, failingUrl: String)
        fun onPageFinished(url: String)
        fun onPageStarted(url: String?, icon: Bitmap?)
    }

    /**
     * Every constructor ends in initialize, which applies the settings and installs the internal
     * clients.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        initialize(context)
    }

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        initialize(context)
    }

    fun setListener(activity: Activity?, listener: Listener?) {
        setListener(activity, listener, defaultRequestCode)
    }

    /**
     * Passing a null activity clears the stored reference. Launches then use the view's context,
     * and no file chooser is started.
     */
    fun setListener(activity: Activity?, listener: Listener?, requestCode: Int) {
        activityRef = if (activity != null) WeakReference(activity) else null
        configure(listener, requestCode)
    }

    protected fun configure(listener: Listener?, requestCode: Int) {
        this.listener = listener
        this.requestCode = requestCode
    }

    /**
     * Does not call super: the client installed in initialize stays in place and this one only
     * gets forwarded calls.
     */
    override fun setWebViewClient(client: WebViewClient) {
        clientDelegate = client
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeDelegate = client
    }

    /**
     * resumeTimers resumes JavaScript timers for every WebView in the process, not only this one.
     */
    override fun onResume() {
        super.onResume()
        resumeTimers()
    }

    /**
     * A null parent makes the cast throw, and that is ignored, as is any error from removal, so
     * destroy still runs.
     */
    fun destroyView() {
        try {
            (parent as ViewGroup).removeView(this)
        } catch (_: Exception) {
        }

        try {
            removeAllViews()
        } catch (_: Exception) {
        }

        super.destroy()
    }

    /**
     * The host activity must forward its results here; other request codes are left alone. A
     * cancelled or empty result answers the multi-file callback with null and clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != this.requestCode) return
        if (resultCode != Activity.RESULT_OK || intent == null) {
            filesCallback?.onReceiveValue(null)
            filesCallback = null
            return
        }

        // The single-file callback gets the raw data URI and takes priority over the multi-file
        // one.
        if (fileCallback != null) {
            fileCallback?.onReceiveValue(intent.data)
            return
        }

        if (filesCallback != null) {
            // Starts empty, so a parse error or an intent with neither data nor clip data gives
            // the page an empty array. For example, three picked files with no data string give a
            // three-element array built from clipData.
            var results: Array<Uri> = arrayOf()
            try {
                val dataUri = intent.dataString
                if (dataUri != null) {
                    results = arrayOf(Uri.parse(dataUri))
                } else {
                    val clip = intent.clipData
                    if (clip != null) {
                        results = Array(clip.itemCount) { index -> clip.getItemAt(index).uri }
                    }
                }
            } catch (_: Exception) {
            }
            filesCallback?.onReceiveValue(results)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the context fallback start an activity outside an activity. A
     * missing handler app is only logged, and the caller still treats the URL as handled.
     */
    private fun launchIntent(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (activityRef != null && activityRef!!.get() != null) {
                activityRef!!.get()!!.startActivity(intent)
            } else {
                context.startActivity(intent)
            }
        } catch (_: ActivityNotFoundException) {
            Log.v(EncodedStrings.lookup(-5282045121130L), EncodedStrings.lookup(-5355059565162L))
        }
    }

    // Page callbacks are not forwarded to the listener within 500 ms after a load error
    private fun isWithinDebounce(): Boolean {
        // Example: an error at t=10,000 ms makes this true until t=10,500.
        return lastActionTime + 500 >= System.currentTimeMillis()
    }

    private fun updateTimestamp() {
        lastActionTime = System.currentTimeMillis()
    }

    private fun initialize(context: Context) {
        // In the layout editor preview nothing is configured.
        if (isInEditMode) return

        // An activity given as the context is remembered, so intents and the file chooser work
        // before setListener is called.
        if (context is Activity) {
            activityRef = WeakReference(context)
        }

        isFocusable = true
        isFocusableInTouchMode = true
        isSaveEnabled = true

        settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            useWideViewPort = true
        }

        // Each page callback goes to the listener first, then to the delegate stored by
        // setWebViewClient.
        super.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, icon: Bitmap?) {
                // Skipped within 500 ms of the last error, but the delegate is still called.
                if (!isWithinDebounce()) {
                    listener?.onPageStarted(url, icon)
                }
                clientDelegate?.onPageStarted(view, url, icon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val parsedUri = Uri.parse(url)
                val scheme = parsedUri.scheme

                // Checked before the scheme: a URL containing this marker anywhere is sent as an
                // intent pinned to one package.
                if (parsedUri.toString().contains(EncodedStrings.lookup(-12939971809898L))) {
                    val packageIntent = Intent(EncodedStrings.lookup(-12970036580970L), parsedUri).apply {
                        setPackage(EncodedStrings.lookup(-13086000697962L))
                    }
                    launchIntent(packageIntent)
                    return true
                }

                // A URL with no scheme is left for the WebView to load.
                if (scheme.isNullOrEmpty()) return false
                // Matching is by substring of the scheme, and the first matching branch wins, so
                // branch order matters. An unmatched scheme gives null and the page loads
                // normally.
                val targetIntent: Intent? = when {
                    scheme.contains(EncodedStrings.lookup(-13159015141994L)) -> Intent(EncodedStrings.lookup(-13176195011178L), parsedUri)
                    scheme.contains(EncodedStrings.lookup(-13292159128170L)) -> Intent(EncodedStrings.lookup(-13309338997354L), parsedUri)
                    scheme.contains(EncodedStrings.lookup(-13433893048938L)) -> Intent(EncodedStrings.lookup(-13463957820010L), parsedUri)
                    scheme.contains(EncodedStrings.lookup(-13588511871594L)) -> {
                        Intent(EncodedStrings.lookup(-13627166577258L), parsedUri).apply {
                            setPackage(EncodedStrings.lookup(-13743130694250L))
                        }
                    }
                    scheme.contains(EncodedStrings.lookup(-14005123699306L)) -> {
                        Intent(EncodedStrings.lookup(-14030893503082L), parsedUri).apply {
                            setPackage(EncodedStrings.lookup(-14146857620074L))
                        }
                    }
                    scheme.contains(EncodedStrings.lookup(-14426030494314L)) -> {
                        Intent(EncodedStrings.lookup(-14438915396202L), parsedUri).apply {
                            setPackage(EncodedStrings.lookup(-14554879513194L))
                        }
                    }
                    else -> null
                }

                // Returning true stops the WebView from loading the URL, even when launchIntent
                // found no handler.
                return if (targetIntent != null) {
                    launchIntent(targetIntent)
                    true
                } else {
                    false
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!isWithinDebounce()) {
                    listener?.onPageFinished(url)
                }
                clientDelegate?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // The error time is recorded before notifying, so page callbacks in the next 500
                // ms skip the listener.
                updateTimestamp()
                listener?.onReceivedError(errorCode, description, failingUrl)
                clientDelegate?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onLoadResource(view: WebView, url: String) {
                // With no delegate the call evaluates to null, so the default handling runs
                // instead.
                clientDelegate?.onLoadResource(view, url) ?: super.onLoadResource(view, url)
            }
        })

        super.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val multipleSelection = fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                // Stored before launching so onActivityResult can answer it. Returning true tells
                // the WebView the callback will be answered.
                filesCallback = filePathCallback

                val intent = Intent(EncodedStrings.lookup(-15474002514538L)).apply {
                    addCategory(EncodedStrings.lookup(-15620031402602L))
                    if (multipleSelection) {
                        // Added only when the page's input allows several files.
                        putExtra(EncodedStrings.lookup(-15761765323370L), true)
                    }
                    type = mime
                }

                // Needs a live activity; without one, no chooser is started.
                activityRef?.get()?.startActivityForResult(
                    Intent.createChooser(intent, EncodedStrings.lookup(-15916384146026L)),
                    requestCode
                )
                return true
            }
        })

        // The file name is guessed from the URL, content disposition and MIME type. The view
        // downloads nothing itself and only tells the listener.
        setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
            listener?.onDownload(url, filename, mimetype, contentLength, contentDisposition, userAgent)
        })
    }
}
