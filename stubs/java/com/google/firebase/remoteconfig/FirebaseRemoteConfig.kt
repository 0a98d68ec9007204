// Stand-in for Firebase Remote Config (firebase-config isn't served). It plays the remote-config
// server too: a run publishes the values; fetch succeeds with them, and fails while nothing is published.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()

    /**
     * Drops the settings, where Firebase's class keeps them for later fetches.
     */
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {}

    fun fetch(cacheExpirationSeconds: Long): Task<Void> {
        val values = published ?: return Tasks.forException(IllegalStateException("no remote config published"))
        fetched = values
        return Tasks.forResult(null)
    }

    fun activateFetched(): Boolean {
        active = fetched ?: return false
        fetched = null
        return true
    }

    fun getString(key: String): String = active[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        /** What the remote-config server holds for this app; null while nothing is published. */
        @Volatile
        var published: Map<String, String>? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
