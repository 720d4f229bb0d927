/*
 * resolve wraps the blocking fetch in a lazy Observable that runs when it is subscribed. fetch is
 * synchronized on the FileBox, so downloads run one at a time. A second request for the same URL
 * then finds the file the first one kept.
 */
package app.filebox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;

/**
 * A download cache: each URL is fetched once into the folder and then answered from disk. The
 * response stream ends with one Success or Failure.
 */
public final class FileBox {
    private final File folder;

    public FileBox(File folder) {
        this.folder = folder;
    }

    public final Observable<FileBoxResponse> resolve(FileBoxRequest request) {
        // The callable runs on each subscription, on the subscriber's thread. An IOException
        // becomes a Failure item; any other exception ends the stream with an error.
        return Observable.fromCallable(() -> {
            try {
                return new FileBoxResponse.Success(new FileBoxRecord(request.getUrl(), fetch(request.getUrl()).getPath()));
            } catch (IOException e) {
                return new FileBoxResponse.Failure(e);
            }
        });
    }

    private synchronized File fetch(String url) throws IOException {
        // The name is the URL's hashCode in hex plus its last path segment, with unsafe characters
        // replaced by underscores. For example, a URL ending in /cat 1.png gives the hex digits
        // followed by _cat_1.png. URLs that share a last segment still differ by their hash.
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.isFile()) {
            return file;
        }
        folder.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 fails the fetch before a file is written, and finally
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The download is written to a .part file and renamed only when it is complete. An
            // interrupted download therefore never passes the isFile check above and is fetched
            // again.
            File part = new File(folder, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
