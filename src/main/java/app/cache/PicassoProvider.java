/*
 * Builds the Picasso instance once and keeps it in a static field, so initialize or
 * initializeWithListener must run before getPicasso, which otherwise throws. The built instance is
 * also installed as Picasso's global singleton. It carries a FileRequestHandler and either the
 * given listener or one that ignores load failures.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import app.filebox.FileBox;
import app.filebox.FileBoxProvider;
import app.filebox.StickerCollectionMapper;

import com.squareup.picasso.Picasso;

/*
    Holds the shared Picasso instance, built with a FileRequestHandler so that http(s) images
    are loaded through the FileBox.
*/
public final class PicassoProvider {
    public static final PicassoProvider INSTANCE = new PicassoProvider();

    @SuppressLint("StaticFieldLeak")
    public static Picasso picasso;

    public static final void initialize(Context context) {
        // Mask 6 sets bits 2 and 4, so fileBox and the listener both take their defaults: null and
        // NoOpErrorListener.
        initializeWithListener$default(context, (FileBox) null, (Picasso.Listener) null, 6, (Object) null);
    }

    public static final void initializeWithListener(Context context, FileBox fileBox, Picasso.Listener picassoListener) {
        // Only the first call builds anything; later calls, even with another FileBox or listener,
        // change nothing.
        if (picasso == null) {
            try {
                Picasso.Builder builder = new Picasso.Builder(context);
                // Without a FileBox, one is obtained from FileBoxProvider with a sticker
                // collection mapper.
                FileRequestHandler fileRequestHandler = new FileRequestHandler(fileBox != null ? fileBox : FileBoxProvider.provide(context, StickerCollectionMapper.Companion.create()));
                builder.addRequestHandler(fileRequestHandler);
                builder.listener(picassoListener);
                Picasso builtPicasso = builder.build();
                Picasso.setSingletonInstance(builtPicasso);
                picasso = builtPicasso;
            } catch (Exception e) {
                // setSingletonInstance throws IllegalStateException when Picasso already has a
                // global instance; the fallback then uses that instance, which lacks this handler
                // and listener.
                picasso = Picasso.get();
            }
        }
    }

    // Applies the default arguments selected by the bit mask.
    public static void initializeWithListener$default(Context context, FileBox fileBox, Picasso.Listener picassoListener, int mask, Object marker) {
        // Bit 2 selects the fileBox default and bit 4 the listener default; marker is ignored.
        if ((mask & 2) != 0) {
            fileBox = null;
        }
        if ((mask & 4) != 0) {
            picassoListener = NoOpErrorListener.INSTANCE;
        }
        initializeWithListener(context, fileBox, picassoListener);
    }

    public final Picasso getPicasso() {
        Picasso current = picasso;
        if (current != null) {
            return current;
        }
        throw new IllegalArgumentException("Did you forget to call PicassoProvider.initialize() in your application?".toString());
    }

    public static final class NoOpErrorListener implements Picasso.Listener {
        public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

        @Override
        public final void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        }
    }
}
