// Stand-in for AppsFlyer's tracking request listener (AppsFlyer's servers can't be had here).
package com.appsflyer

interface AppsFlyerTrackingRequestListener {
    fun onTrackingRequestSuccess()
    fun onTrackingRequestFailure(error: String?)
}
