package app.filebox;

/** A URL kept on disk by the FileBox. */
public final class FileBoxRecord {
    private final String url;
    private final String filePath;

    public FileBoxRecord(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public final String getUrl() {
        return url;
    }

    public final String getFilePath() {
        return filePath;
    }
}
