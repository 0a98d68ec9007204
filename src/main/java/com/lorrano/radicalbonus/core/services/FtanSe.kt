package com.lorrano.radicalbonus.core.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.strings.EncodedStrings
import com.lorrano.radicalbonus.core.AccessState
import com.lorrano.radicalbonus.core.ApiClient
import com.lorrano.radicalbonus.core.PreferenceStore
import com.lorrano.radicalbonus.core.ScoreboardView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread

class FtanSe : AppCompatActivity() {

    private var listener: AccessListener? = null
    private lateinit var scoreboardView: ScoreboardView

    // The app's start: Gapp's broadcast, then the deferred link, the access gate and the params request
    private val startReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            AppLinkHelper().apply {
                setCallback(object : Callback {
                    override fun onDone() = fetchRemoteConfig()
                })
            }.initAppLinks(this@FtanSe)
        }
    }

    private val accessListener = object : AccessListener {
        override fun onAllowed() {
            val api = ApiClient().createApi()
            val params = ConfigMapper.buildConfigMap()
            thread {
                val body = runBlocking { api.fetchParams(params) }.body()
                if (body != null) runOnUiThread { scoreboardView.loadUrl(body) }
            }
        }

        override fun onBlocked() = finish()
    }

    private val pageListener = object : ScoreboardView.Listener {
        override fun onDownload(
            url: String,
            filename: String,
            mimeType: String,
            contentLength: Long,
            contentDescription: String,
            userAgent: String
        ) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        override fun onReceivedError(code: Int, description: String, failingUrl: String) {
            Log.e(TAG, "error $code $description $failingUrl")
        }

        override fun onPageFinished(url: String) {
            Log.d(TAG, "finished $url")
        }

        override fun onPageStarted(url: String?, icon: Bitmap?) {
            Log.d(TAG, "started $url")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scoreboardView = ScoreboardView(this)
        scoreboardView.setListener(this, pageListener)
        setContentView(scoreboardView)
        setListener(accessListener)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(startReceiver, IntentFilter(EncodedStrings.lookup(-6948492431978L)))
    }

    override fun onResume() {
        super.onResume()
        scoreboardView.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        scoreboardView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver)
        scoreboardView.destroyView()
        super.onDestroy()
    }

    fun setListener(listener: AccessListener) {
        this.listener = listener
    }

    fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()

        remoteConfig.setConfigSettings(settings)

        remoteConfig.fetch(0).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                remoteConfig.activateFetched()

                val cleanArchitectureConfig = remoteConfig.getString(EncodedStrings.lookup(-16663708455530L))
                val isCleanArchitectureConfigSet = cleanArchitectureConfig.isNotEmpty()
                val gson = remoteConfig.getString(EncodedStrings.lookup(-16942881329770L))
                val isGson = gson.isNotEmpty()
                Log.d(EncodedStrings.lookup(-17170514596458L), isCleanArchitectureConfigSet.toString())
                Log.d(EncodedStrings.lookup(-17243529040490L), EncodedStrings.lookup(-17316543484522L) + isGson)
                val googleServices = remoteConfig.getString(EncodedStrings.lookup(-17363788124778L))

                if (googleServices.isNotEmpty()) {
                    PreferenceStore.accessState = AccessState.ALLOW.value
                    listener?.onAllowed()
                } else {
                    PreferenceStore.accessState = AccessState.BLOCK.value
                    listener?.onBlocked()
                }
            } else {
                PreferenceStore.accessState = AccessState.BLOCK.value
                listener?.onBlocked()
            }
        }
    }

    companion object {
        private const val TAG = "FtanSe"
    }
}
