// Plain stand-in for the OneSignal push service (its 3.x package doesn't resolve here):
// it takes the start-up calls and sends no push.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @JvmStatic
    fun startInit(context: Context) = Builder()

    class Builder {
        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean): Builder = this

        // Does nothing here, where OneSignal's init starts the push service.
        fun init() {}
    }
}
