// Stand-in for Firebase Remote Config's settings (firebase-config isn't served).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {
    class Builder {
        private var developerMode = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder = apply { developerMode = enabled }

        fun build() = FirebaseRemoteConfigSettings(developerMode)
    }
}
