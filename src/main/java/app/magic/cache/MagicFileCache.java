/*
 * Keeps PNG copies of bitmaps in a folder under the app's cache directory, plus an in-memory map
 * from an id to the path written for it. The constructor builds the folder path and starts an
 * asynchronous delete of whatever files the folder already holds. storeBitmapAsync writes through
 * writePng and records the path in cachedPaths, and getCachedPath reads that map back. Because the
 * map starts empty with each instance, files from an earlier instance are never looked up, and
 * construction removes them.
 */
package app.magic.cache;

import android.content.Context;
import android.graphics.Bitmap;

import app.magic.core.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class MagicFileCache {

    public final Context context;

    /**
     * Ends with "magic_cache/" so writePng can append a file name directly.
     */
    public final String cacheDirectory;

    /**
     * Keys are the ids given to storeBitmapAsync; values are the paths returned by writePng, and a
     * repeated id replaces the earlier path.
     */
    public final HashMap<String, String> cachedPaths;

    public MagicFileCache(Context context) {
        this.context = context;

        // Plain concatenation of the cache directory, the resource string and "magic_cache/", so
        // any separator between them must come from the resource string.
        cacheDirectory
                = context.getCacheDir().toString() + context.getString(R.string.directory) +
                "magic_cache/";

        cachedPaths = new HashMap();

        // Runs on the io scheduler with no callbacks, so the constructor returns before the old
        // files are gone.
        clearDirectory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Writes the bitmap to the cache directory and remembers its path under the given id.
     * Emits an empty string when there is no usable bitmap.
     */
    @NotNull
    public final Single<String> storeBitmapAsync(@NotNull final String magicId, final @Nullable
    Bitmap bitmap) {
        // Nothing is written until a subscriber subscribes, and it runs on that subscriber's
        // scheduler; an IOException from writePng reaches the subscriber as an error.
        Single<String> single = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public final void subscribe(SingleEmitter<String> emitter) throws IOException {
                // A null or recycled bitmap writes no file, leaves the map unchanged and succeeds
                // with "".
                if (bitmap != null && !bitmap.isRecycled()) {
                    String savedPath = writePng(bitmap);
                    // The map is updated before success is emitted, so code reacting to the path
                    // already finds it through getCachedPath.
                    cachedPaths.put(magicId, savedPath);
                    emitter.onSuccess(savedPath);
                    return;
                }
                emitter.onSuccess("");
            }
        });
        return single;
    }

    /**
     * Deletes every file in the cache directory.
     */
    public final Completable clearDirectory() {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(CompletableEmitter emitter) {
                File dir = new File(cacheDirectory);
                if (dir.isDirectory()) {
                    // Only direct children are deleted, and each delete result is ignored.
                    String[] children = dir.list();
                    int length = children.length;

                    for (int i = 0; i < length; ++i) {
                        new File(dir, children[i]).delete();
                    }
                }
                emitter.onComplete();
            }
        });
        return completable;
    }

    /**
     * Returns null for an id never stored.
     */
    @Nullable
    public final String getCachedPath(@NotNull String magicId) {
        return cachedPaths.get(magicId);
    }

    @NotNull
    public final String writePng(Bitmap bitmap) throws IOException {
        // The file name is the current time in milliseconds; for example, a value of 12345 gives
        // cacheDirectory + "12345.png".
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String path = this.cacheDirectory + timeStamp + ".png";
        File file = new File(path);
        // Creates the folder on first write, since the constructor only empties it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream fOut = new FileOutputStream(path);

        try {
            // PNG is lossless, so the quality value 100 has no effect; the finally block closes
            // the stream even when compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }
        return path;
    }
}
