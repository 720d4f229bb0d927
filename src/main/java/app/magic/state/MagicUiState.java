/*
 * UI states for one item: Started while a download runs, Ready with the cached file path, and
 * Error with the failure. The base holds the item and a dialog flag. Each subclass stores its own
 * copies of these and gives them value semantics through copy, equals, hashCode and toString, so
 * states with equal fields compare equal. Fields are final, so a changed state is a new instance
 * made with copy.
 */
package app.magic.state;

import com.elvalia.magiclib.magiclibdata.data.model.MagicItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public abstract class MagicUiState {

    public final MagicItem magicItem;

    /**
     * Every state MagicLoader builds passes false here.
     */
    public final boolean isDialogShowing;

    @NotNull
    public MagicItem getMagicItem() {
        return this.magicItem;
    }

    public boolean isDialogShowing() {
        return this.isDialogShowing;
    }

    public MagicUiState(MagicItem magicItem, boolean isDialogShowing) {
        this.magicItem = magicItem;
        this.isDialogShowing = isDialogShowing;
    }

    public static final class Started extends MagicUiState {

        @NotNull
        public final MagicItem magicItem;

        public final boolean isDialogShowing;

        @NotNull
        @Override
        public MagicItem getMagicItem() {
            return this.magicItem;
        }

        @Override
        public boolean isDialogShowing() {
            return this.isDialogShowing;
        }


        public Started(@NotNull MagicItem magicItem, boolean isDialogShowing) {
            super(magicItem, isDialogShowing);
            this.magicItem = magicItem;
            this.isDialogShowing = isDialogShowing;
        }

        /**
         * Takes every field, so changing only the flag means passing the current item again.
         */
        public final Started copy(@NotNull MagicItem magicItem, boolean isDialogShowing) {
            return new Started(magicItem, isDialogShowing);
        }

        @Override
        public boolean equals(Object o) {
            // Same object is equal; otherwise the other object must also be a Started, so a
            // Started never equals a Ready with the same item.
            if (this != o) {
                if (o instanceof Started) {
                    Started other = (Started) o;
                    if (Objects.equals(getMagicItem(), other.getMagicItem())
                            && isDialogShowing() == other.isDialogShowing()) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            MagicItem item = getMagicItem();
            // With an item hash of 7 and the flag true, this gives 7 * 31 + 1 = 218.
            int result = (item != null ? item.hashCode() : 0) * 31;
            return result + (isDialogShowing() ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Started(magicItem=" + getMagicItem() + ", isDialogShowing=" + isDialogShowing() + ")";
        }

    }

    public static final class Ready extends MagicUiState {

        @NotNull
        public final MagicItem magicItem;

        public final boolean isDialogShowing;

        @Nullable
        public final String magicCachedFilePath;

        @NotNull
        @Override
        public MagicItem getMagicItem() {
            return this.magicItem;
        }

        @Override
        public boolean isDialogShowing() {
            return this.isDialogShowing;
        }

        @Nullable
        public final String getMagicCachedFilePath() {
            return this.magicCachedFilePath;
        }

        public Ready(@NotNull MagicItem magicItem, boolean isDialogShowing, @Nullable
        String magicCachedFilePath) {
            super(magicItem, isDialogShowing);
            this.magicItem = magicItem;
            this.isDialogShowing = isDialogShowing;
            this.magicCachedFilePath = magicCachedFilePath;
        }

        public final Ready copy(@NotNull MagicItem magicItem, boolean isDialogShowing,
                                @Nullable String magicCachedFilePath) {
            return new Ready(magicItem, isDialogShowing, magicCachedFilePath);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Ready) {
                    Ready other = (Ready) o;
                    if (Objects.equals(getMagicItem(), other.getMagicItem())
                            && isDialogShowing() == other.isDialogShowing()
                            && Objects.equals(magicCachedFilePath, other.magicCachedFilePath)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            MagicItem item = getMagicItem();
            int result = (item != null ? item.hashCode() : 0) * 31;
            // With an item hash of 7, the flag false and a path hash of 5, this gives (7 * 31 + 0)
            // * 31 + 5 = 6732.
            result = (result + (isDialogShowing() ? 1 : 0)) * 31;
            String path = this.magicCachedFilePath;
            return result + (path != null ? path.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Ready(magicItem=" + getMagicItem() + ", isDialogShowing=" + isDialogShowing()
                    + ", magicCachedFilePath=" + magicCachedFilePath + ")";
        }

    }

    public static final class Error extends MagicUiState {

        @NotNull
        public final MagicItem magicItem;

        public final boolean isDialogShowing;

        @NotNull
        public final Throwable error;

        @NotNull
        @Override
        public MagicItem getMagicItem() {
            return this.magicItem;
        }

        @Override
        public boolean isDialogShowing() {
            return this.isDialogShowing;
        }

        @NotNull
        public final Throwable getError() {
            return this.error;
        }

        public Error(@NotNull MagicItem magicItem, boolean isDialogShowing,
                     @NotNull Throwable error) {
            super(magicItem, isDialogShowing);
            this.magicItem = magicItem;
            this.isDialogShowing = isDialogShowing;
            this.error = error;
        }

        public final Error copy(@NotNull MagicItem magicItem, boolean isDialogShowing,
                                @NotNull Throwable error) {
            return new Error(magicItem, isDialogShowing, error);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Error) {
                    Error other = (Error) o;
                    if (Objects.equals(getMagicItem(), other.getMagicItem())
                            && isDialogShowing() == other.isDialogShowing()
                            && Objects.equals(error, other.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            MagicItem item = getMagicItem();
            // Uses the same 31-based mixing as Ready, with the throwable's identity hash in place
            // of the path hash.
            int result = (item != null ? item.hashCode() : 0) * 31;
            result = (result + (isDialogShowing() ? 1 : 0)) * 31;
            Throwable error = this.error;
            return result + (error != null ? error.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Includes the throwable's own toString, which gives its class name and message.
            return "Error(magicItem=" + getMagicItem() + ", isDialogShowing=" + isDialogShowing()
                    + ", error=" + error + ")";
        }

    }
}
