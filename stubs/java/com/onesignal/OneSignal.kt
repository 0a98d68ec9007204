// Plain stand-in for the OneSignal push service (its 3.x package doesn't resolve here):
// it takes the start-up settings and sends no push.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @JvmStatic
    fun startInit(context: Context) = Builder(context)

    class Builder(val context: Context) {
        var displayOption = OSInFocusDisplayOption.InAppAlert
        var unsubscribeWhenDisabled = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder = apply { displayOption = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean): Builder = apply { unsubscribeWhenDisabled = set }

        fun init() {}
    }
}
