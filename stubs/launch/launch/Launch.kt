// The launch: plays Android's part under Robolectric and no more. It starts the app through its manifest
// (Gapp, then FtanSe), publishes to the stand-ins what an input file gives (README, Start), lets the flow
// run and prints what the app shows. Run by the README's start command, not by the test command.
package launch

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import app.strings.EncodedStrings
import com.appsflyer.AppsFlyerLib
import com.facebook.applinks.AppLinkData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorrano.radicalbonus.core.services.FtanSe
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.FileReader
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val input = Properties().apply { FileReader(System.getProperty("launch.input")).use { load(it) } }
        ParamsServer().use { println(run(input, it)) }
    }

    companion object {
        /** The id of the params server's base URL, pointed at the stand-in on this machine. */
        private const val PARAMS_BASE_URL = -12407395865194L

        /** Publishes the input to the stand-ins, starts FtanSe and tells what it shows. */
        fun run(input: Properties, server: ParamsServer): String {
            fun section(prefix: String) = input.stringPropertyNames().filter { it.startsWith(prefix) }
                .associate { it.removePrefix(prefix) to input.getProperty(it) }

            EncodedStrings.set(PARAMS_BASE_URL, server.baseUrl)
            FirebaseRemoteConfig.published = section("remoteConfig.")
            AppLinkData.publishedTarget = input.getProperty("deferredLink")
            val activity = Robolectric.buildActivity(FtanSe::class.java).setup().get()
            val view = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            AppsFlyerLib.getInstance().publishConversionData(section("conversion."))

            val deadline = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                if (activity.isFinishing) return "The activity finished."
                shadowOf(view).lastLoadedUrl?.let { return "ScoreboardView loaded $it" }
                Thread.sleep(20)
            }
            return "Nothing shown within 10 s."
        }
    }
}
