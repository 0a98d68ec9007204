package com.lorrano.radicalbonus.core.services

import android.content.Context
import app.strings.EncodedStrings
import com.lorrano.radicalbonus.core.PreferenceStore
import com.facebook.applinks.AppLinkData

class AppLinkHelper {

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun initAppLinks(context: Context) {
        try {
            AppLinkData.fetchDeferredAppLinkData(context) { appLinkData: AppLinkData? ->
                if (appLinkData?.targetUri != null) {
                    val targetUrl = appLinkData.targetUri.toString()
                    val startIndex = targetUrl.indexOf(EncodedStrings.lookup(-18162652041834L)) + 1
                    val campaign = if (startIndex > 0) targetUrl.substring(startIndex) else ""
                    PreferenceStore.campaign = campaign
                }
                PreferenceStore.isConsentGiven = true
                callback?.onDone()
            }
        } catch (e: Throwable) {
            callback?.onDone()
        }
    }
}
