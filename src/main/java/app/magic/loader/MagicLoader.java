/*
 * Turns a request for one style item into a stream of UI states. process first checks the file
 * cache under the item's style id. A hit emits Ready with the stored path and completes. A miss
 * emits Started, asks the downloader client for a result, stores a returned bitmap through the
 * cache, and then emits Ready with the new path or Error. cancel only forwards to the client.
 */
package app.magic.loader;

import android.graphics.Bitmap;

import app.magic.cache.MagicFileCache;
import app.magic.state.MagicResult;
import app.magic.state.MagicUiState;

import com.elvalia.magiclib.downloader.client.MagicDownloaderClient;
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class MagicLoader {

    public final MagicDownloaderClient downloaderClient;

    public final MagicFileCache fileCache;

    public MagicLoader(MagicDownloaderClient magicDownloaderClient,
                       MagicFileCache magicFileCache) {
        downloaderClient = magicDownloaderClient;
        fileCache = magicFileCache;
    }

    /**
     * Delegates to the client; the observable returned by process is not disposed here.
     */
    public final void cancel() {
        downloaderClient.cancelCall();
    }

    /**
     * Emits Ready at once when a cached file exists for the item's style; otherwise emits
     * Started, runs the item through the downloader client and emits Ready or Error.
     */
    public final Observable<MagicUiState> process(@Nullable final Bitmap bitmap,
                                           @NotNull final MagicItem magicItem) {
        Observable<MagicUiState> observable = Observable.create(new ObservableOnSubscribe<MagicUiState>() {
            @Override
            public final void subscribe(final ObservableEmitter<MagicUiState> emitter) {
                // Uses the same key that storeBitmapAsync later receives, the style id.
                final CharSequence cacheFilePath = fileCache.getCachedPath(magicItem.getStyleId());
                // A null or empty path counts as a miss, so the download branch runs.
                if (cacheFilePath != null && cacheFilePath.length() != 0) {
                    emitter.onNext(new MagicUiState.Ready(magicItem, false,
                            fileCache.getCachedPath(magicItem.getStyleId())));
                    emitter.onComplete();
                } else {
                    // Started is emitted on the subscribing thread before the download is
                    // requested.
                    emitter.onNext(new MagicUiState.Started(magicItem, false));
                    // The download is subscribed on the io scheduler, so later states come from
                    // whatever thread the client and cache deliver on; a UI subscriber needs its
                    // own observeOn.
                    downloaderClient.downloadImage(bitmap, magicItem)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<MagicResult>() {
                                @Override
                                public final void accept(MagicResult magicResult) {
                                    // A null or recycled bitmap still takes this branch:
                                    // storeBitmapAsync emits "", and the result is Ready with an
                                    // empty path.
                                    if (magicResult instanceof MagicResult.BitmapResult) {
                                        // The cache key comes from the item inside the result, not
                                        // from the magicItem passed to process.
                                        fileCache.storeBitmapAsync(
                                                magicResult.getMagicItem().getStyleId(), (
                                                (MagicResult.BitmapResult) magicResult)
                                                .getBitmap())
                                                .subscribeOn(Schedulers.io())
                                                .subscribe(new Consumer<String>() {
                                                    @Override
                                                    public final void accept(String s) {
                                                        emitter.onNext(new MagicUiState.Ready(magicItem, false, s));
                                                        emitter.onComplete();
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public final void accept(Throwable throwable) {
                                                        // A failed PNG write, such as an IOException from
                                                        // writePng, arrives here.
                                                        emitter.onNext(new MagicUiState.Error(magicItem, false, throwable));
                                                        emitter.onComplete();
                                                    }
                                                });
                                    } else if (magicResult instanceof MagicResult.ErrorResult) {
                                        // Turns the client's failure result into an Error state
                                        // carrying the client's throwable.
                                        emitter.onNext(new MagicUiState.Error(magicItem, false, (
                                                (MagicResult.ErrorResult) magicResult).getError()));
                                        emitter.onComplete();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public final void accept(Throwable throwable) {
                                    // Handles an error signalled by the download stream itself, as
                                    // opposed to an ErrorResult value.
                                    emitter.onNext(new MagicUiState.Error(magicItem, false, throwable));
                                    emitter.onComplete();
                                }
                            });
                }
            }
        });
        return observable;
    }
}
