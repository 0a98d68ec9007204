// Stand-in for the app's hidden string table. It decodes nothing: lookup gives the value that
// stubs/settings/encoded-strings.properties or a run has set for an id, else the id's own number as text.
package app.strings

import java.util.Properties

object EncodedStrings {
    private val values = Properties().apply {
        EncodedStrings::class.java.getResourceAsStream("/encoded-strings.properties")?.use { load(it) }
    }

    @JvmStatic
    fun lookup(id: Long): String = values.getProperty(id.toString()) ?: id.toString()

    fun set(id: Long, value: String) {
        values.setProperty(id.toString(), value)
    }
}
