package app.magic.loader;

import android.graphics.Bitmap;

import app.magic.cache.MagicFileCache;
import app.magic.state.MagicResult;
import app.magic.state.MagicUiState;

import com.elvalia.magiclib.downloader.client.MagicDownloaderClient;
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import j.a.b0.e_2;
import j.a.n_2;
import j.a.o_2;
import j.a.p_2;

/**
 * Turns one MagicItem into a sequence of MagicUiState values. It reuses a file from MagicFileCache
 * when the item's style already has one.
 */
public final class MagicLoader {

    public final MagicDownloaderClient downloaderClient;

    public final MagicFileCache fileCache;

    public MagicLoader(MagicDownloaderClient magicDownloaderClient,
                       MagicFileCache magicFileCache) {
        downloaderClient = magicDownloaderClient;
        fileCache = magicFileCache;
    }

    public final void cancel() {
        downloaderClient.f();
    }

    /**
     * Emits Ready at once when a cached file exists for the item's style; otherwise emits
     * Started, runs the item through the downloader client and emits Ready or Error.
     */
    public final n_2<MagicUiState> process(@Nullable final Bitmap bitmap,
                                           @NotNull final MagicItem magicItem) {
        // Every state built below has isDialogShowing set to false.
        n_2<MagicUiState> observable = n_2.r(new p_2<MagicUiState>() {
            @Override
            public final void subscribe(final o_2<MagicUiState> emitter) {
                // The cache is keyed by style id, so items that share a style id share one cached
                // file.
                final CharSequence cacheFilePath = fileCache.getCachedPath(magicItem.getStyleId());
                // A null path and an empty path are both treated as a miss.
                if (cacheFilePath != null && cacheFilePath.length() != 0) {
                    emitter.f(new MagicUiState.Ready(magicItem, false,
                            fileCache.getCachedPath(magicItem.getStyleId())));
                    emitter.b();
                } else {
                    // Started comes before the downloader call, so it precedes any Ready or Error
                    // for this item.
                    emitter.f(new MagicUiState.Started(magicItem, false));
                    downloaderClient.i(bitmap, magicItem)
                            .s(j.a.g0.a.c())
                            .q(new e_2<MagicResult>() {
                                @Override
                                public final void accept(MagicResult magicResult) {
                                    if (magicResult instanceof MagicResult.BitmapResult) {
                                        // The bitmap is stored under the result's own style id,
                                        // while the lookup above uses magicItem's. The two must
                                        // match for a later call to hit the cache.
                                        fileCache.storeBitmapAsync(
                                                magicResult.getMagicItem().getStyleId(), (
                                                (MagicResult.BitmapResult) magicResult)
                                                .getBitmap())
                                                .s(j.a.g0.a.c())
                                                .p(new e_2<String>() {
                                                    @Override
                                                    public final void accept(String s) {
                                                        emitter.f(new MagicUiState.Ready(magicItem, false, s));
                                                        emitter.b();
                                                    }
                                                });
                                    } else if (magicResult instanceof MagicResult.ErrorResult) {
                                        // The original Throwable is kept, so Error equality
                                        // compares that instance.
                                        emitter.f(new MagicUiState.Error(magicItem, false, (
                                                (MagicResult.ErrorResult) magicResult).getError()));
                                        emitter.b();
                                    }
                                }
                            }, new e_2<Throwable>() {
                                @Override
                                public final void accept(Throwable throwable) {
                                    // A Throwable from the downloader stream ends in the same kind
                                    // of Error state as an ErrorResult.
                                    emitter.f(new MagicUiState.Error(magicItem, false, throwable));
                                    emitter.b();
                                }
                            });
                }
            }
        });
        return observable;
    }
}
