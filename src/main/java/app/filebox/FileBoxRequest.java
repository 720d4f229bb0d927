package app.filebox;

/** Asks the FileBox for the local copy of one URL. */
public final class FileBoxRequest {
    private final String url;

    public FileBoxRequest(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
