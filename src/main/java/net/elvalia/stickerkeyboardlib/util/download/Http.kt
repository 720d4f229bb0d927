package net.elvalia.stickerkeyboardlib.util.download

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Plain HTTP GET for the sticker data. */
object Http {

    /** The base URL of the sticker server: the project's local server (see stubs/localserver). */
    fun baseUrl(): String = localserver.LocalServer.baseUrl()

    fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode + " for " + url)
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
