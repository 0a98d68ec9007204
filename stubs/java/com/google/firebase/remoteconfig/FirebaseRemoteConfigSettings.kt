// Stand-in for Firebase Remote Config's settings (firebase-config isn't served); the stand-in server ignores them.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        /**
         * Drops the flag, which Firebase's builder records.
         */
        fun setDeveloperModeEnabled(enabled: Boolean): Builder = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
