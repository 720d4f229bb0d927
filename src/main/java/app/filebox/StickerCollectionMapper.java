package app.filebox;

/** The FileBox's configuration: the cache folder (under the app's cache directory) it keeps files in. */
public final class StickerCollectionMapper {
    public static final Companion Companion = new Companion();
    private final String folderName;

    public StickerCollectionMapper(String folderName) {
        this.folderName = folderName;
    }

    public final String getFolderName() {
        return folderName;
    }

    public static final class Companion {
        public final StickerCollectionMapper create() {
            return new StickerCollectionMapper("file_box");
        }
    }
}
