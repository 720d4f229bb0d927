package net.elvalia.stickerkeyboardlib.util.download

import io.reactivex.Single
import java.io.File

/** Downloads a file into [directory]; the file is named after its URL. */
class FileDownloader(private val directory: File) {

    fun download(url: String): Single<File> = Single.fromCallable {
        val bytes = Http.get(url)
        directory.mkdirs()
        val file = File(directory, Integer.toHexString(url.hashCode()) + "." + url.substringBefore('?').substringBefore('#').substringAfterLast('/').substringAfterLast('.', "bin"))
        file.writeBytes(bytes)
        file
    }
}
