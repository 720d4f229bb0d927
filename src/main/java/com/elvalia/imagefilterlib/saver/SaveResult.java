/*
 * Models a save outcome as one of two final subclasses: Success carries the written file's path
 * and Error carries the Throwable.
 */
package com.elvalia.imagefilterlib.saver;

/**
 * The outcome of BitmapSaver.save: the saved file's path, or what went wrong.
 */
public abstract class SaveResult {

    /**
     * The private constructor lets only the nested classes extend it, so a caller branches on
     * exactly two cases.
     */
    private SaveResult() {
    }

    public static final class Success extends SaveResult {
        private final String savedPath;

        public Success(String savedPath) {
            this.savedPath = savedPath;
        }

        public String getSavedPath() {
            return savedPath;
        }
    }

    public static final class Error extends SaveResult {
        private final Throwable error;

        public Error(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
