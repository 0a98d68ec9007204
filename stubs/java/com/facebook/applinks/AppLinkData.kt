// Stand-in for Facebook's deferred app links: the link comes from Facebook's ad servers, which can't be
// had here. fetchDeferredAppLinkData answers with the link whose target a run has published, or with null.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        /** The target of the deferred link that the ad server holds for this install; null for none. */
        @Volatile
        var publishedTarget: String? = null

        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            // Calls back at once, where Facebook's SDK first fetches in the background.
            handler.onDeferredAppLinkDataFetched(publishedTarget?.let { AppLinkData(Uri.parse(it)) })
        }
    }
}
