// Stand-in for AppsFlyer's conversion listener (its data comes from AppsFlyer's ad servers, which can't be had here).
package com.appsflyer

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?)
    fun onConversionDataFail(errorMessage: String?)
    fun onAppOpenAttribution(attributionData: Map<String, String>?)
    fun onAttributionFailure(errorMessage: String?)
}
