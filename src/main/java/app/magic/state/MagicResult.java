/*
 * Outcome of one download: BitmapResult carries a bitmap that may be null, and ErrorResult carries
 * the failure. MagicLoader tells them apart with instanceof.
 */
package app.magic.state;

import android.graphics.Bitmap;

import com.elvalia.magiclib.magiclibdata.data.model.MagicItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MagicResult {

    /**
     * Each subclass constructor passes the same item to super and to its own field, so either
     * field gives the same reference.
     */
    public final MagicItem magicItem;

    public MagicItem getMagicItem() {
        return this.magicItem;
    }

    public MagicResult(MagicItem magicItem) {
        this.magicItem = magicItem;
    }

    public static final class BitmapResult extends MagicResult {

        @NotNull
        public final MagicItem magicItem;

        /**
         * May be null; MagicFileCache then writes nothing and yields an empty path.
         */
        @Nullable
        public final Bitmap bitmap;

        @NotNull
        @Override
        public MagicItem getMagicItem() {
            return this.magicItem;
        }

        @Nullable
        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        public BitmapResult(@NotNull MagicItem magicItem, @Nullable Bitmap bitmap) {
            super(magicItem);
            this.magicItem = magicItem;
            this.bitmap = bitmap;
        }
    }

    public static final class ErrorResult extends MagicResult {

        @NotNull
        public final MagicItem magicItem;

        @NotNull
        public final Throwable error;

        @NotNull
        @Override
        public MagicItem getMagicItem() {
            return this.magicItem;
        }

        @NotNull
        public final Throwable getError() {
            // MagicLoader copies this throwable unchanged into MagicUiState.Error.
            return this.error;
        }

        public ErrorResult(@NotNull MagicItem magicItem, @NotNull Throwable error) {
            super(magicItem);
            this.magicItem = magicItem;
            this.error = error;
        }
    }
}
