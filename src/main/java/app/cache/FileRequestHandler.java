/*
 * Plugs a file cache into Picasso. canHandleRequest accepts only requests whose URI scheme is
 * exactly "http" or "https". load turns the request URL into a FileBoxRequest and blocks on the
 * FileBox stream until it reports a finished response. It then decodes the cached file into a
 * bitmap marked as loaded from disk, while a failure's throwable reaches Picasso unchanged.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.filebox.FileBox;
import app.filebox.FileBoxRequest;
import app.filebox.FileBoxResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import io.reactivex.functions.Predicate;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/*
    Picasso request handler for http(s) images: the image is resolved through the FileBox and the
    resulting file is decoded from disk.
*/
public final class FileRequestHandler extends RequestHandler {

    public final FileBox fileBox;
    public final Set<String> allowedSchemes = SetsKt.setOf("http", "https");

    public FileRequestHandler(FileBox fileBox) {
        this.fileBox = fileBox;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data != null ? data.uri : null;
        // A missing request or URI gives a null scheme, which matches neither entry, so the
        // request is declined.
        return CollectionsKt.contains(this.allowedSchemes, uri != null ? uri.getScheme() : null);
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) {
        try {
            Uri uri = data != null ? data.uri : null;
            String url = uri != null ? uri.toString() : null;
            // An absent URL becomes an empty string rather than a null request.
            FileBoxRequest fileRequest = new FileBoxRequest(url != null ? url : "");
            // blockingFirst holds Picasso's worker thread until the first finished response,
            // skipping responses in other states; if the stream ends without a finished one,
            // blockingFirst throws NoSuchElementException.
            FileBoxResponse response = (FileBoxResponse) fileBox.resolve(fileRequest).filter(ResultFilter.INSTANCE).blockingFirst();
            if (response instanceof FileBoxResponse.Success) {
                return toResult((FileBoxResponse.Success) response);
            } else if (response instanceof FileBoxResponse.Failure) {
                throw ((FileBoxResponse.Failure) response).getThrowable();
            } else {
                return null;
            }
        } catch (Throwable throwable) {
            // Passes on the original throwable, checked ones included, instead of wrapping it.
            throw rethrow(throwable);
        }
    }

    public final Bitmap loadBitmap(String filePath) {
        // decodeFile returns null when the file is missing or can't be decoded.
        Bitmap decodeFile = BitmapFactory.decodeFile(filePath);
        return decodeFile;
    }

    public final RequestHandler.Result toResult(FileBoxResponse.Success success) {
        return new RequestHandler.Result(loadBitmap(success.getRecord().getFilePath()), Picasso.LoadedFrom.DISK);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed; the
        // erased cast does nothing at run time and the original throwable propagates, while the
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Lets through only finished responses, successful or failed.
    public static final class ResultFilter<T> implements Predicate<FileBoxResponse> {
        public static final ResultFilter INSTANCE = new ResultFilter<>();

        @Override
        public final boolean test(FileBoxResponse result) {
            return (result instanceof FileBoxResponse.Success) || (result instanceof FileBoxResponse.Failure);
        }
    }
}
