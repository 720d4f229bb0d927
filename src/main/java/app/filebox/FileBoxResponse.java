package app.filebox;

/** What the FileBox answers for a request: the file on disk, or why it could not be had. */
public abstract class FileBoxResponse {

    public static final class Success extends FileBoxResponse {
        private final FileBoxRecord record;

        public Success(FileBoxRecord record) {
            this.record = record;
        }

        public final FileBoxRecord getRecord() {
            return record;
        }
    }

    public static final class Failure extends FileBoxResponse {
        private final Throwable throwable;

        public Failure(Throwable throwable) {
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return throwable;
        }
    }
}
