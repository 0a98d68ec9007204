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
                if (appLinkData?.a() != null) {
                    val targetUrl = appLinkData.a().toString()
                    val startIndex = targetUrl.indexOf(EncodedStrings.lookup(-18162652041834L)) + 1
                    val substring = targetUrl.substring(startIndex)
                    PreferenceStore.setCampaign(substring)
                }
                PreferenceStore.setConsentGiven(true)
                callback?.onDone()
            }
        } catch (e: Throwable) {
            callback?.onDone()
        }
    }
}
