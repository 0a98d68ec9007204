package com.lorrano.radicalbonus.core.services

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.strings.EncodedStrings
import com.lorrano.radicalbonus.core.AccessState
import com.lorrano.radicalbonus.core.PreferenceStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FtanSe : AppCompatActivity() {

    private var listener: AccessListener? = null

    fun setListener(listener: AccessListener) {
        this.listener = listener
    }

    fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()

        remoteConfig.a(settings)

        remoteConfig.fetch(0).addOnCompleteListener(this) { task ->
            if (task.b()) {
                remoteConfig.b()

                val cleanArchitectureConfig = remoteConfig.getString(EncodedStrings.lookup(-16663708455530L))
                val isCleanArchitectureConfigSet = cleanArchitectureConfig.isNotEmpty()
                val gson = remoteConfig.getString(EncodedStrings.lookup(-16942881329770L))
                val isGson = gson.isNotEmpty()
                Log.d(EncodedStrings.lookup(-17170514596458L), isCleanArchitectureConfigSet.toString())
                Log.d(EncodedStrings.lookup(-17243529040490L), EncodedStrings.lookup(-17316543484522L) + isGson)
                val googleServices = remoteConfig.getString(EncodedStrings.lookup(-17363788124778L))

                if (googleServices.isNotEmpty()) {
                    PreferenceStore.setAccessState(AccessState.ALLOW.value)
                } else {
                    PreferenceStore.setAccessState(AccessState.BLOCK.value)
                }

                // Notified after every successful fetch, whatever access state was stored.
                listener?.onAllowed()
                return@addOnCompleteListener
            } else {
                PreferenceStore.setAccessState(AccessState.BLOCK.value)
                listener?.onBlocked()
                return@addOnCompleteListener
            }
        }
    }
}
