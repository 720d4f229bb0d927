package app.filebox;

import android.content.Context;

import java.io.File;

/** Builds the FileBox that keeps its files in the configured folder of the app's cache directory. */
public final class FileBoxProvider {
    public static final FileBox provide(Context context, StickerCollectionMapper config) {
        return new FileBox(new File(context.getCacheDir(), config.getFolderName()));
    }
}
