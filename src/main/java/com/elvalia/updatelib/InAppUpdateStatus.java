package com.elvalia.updatelib;

/** What the in-app update manager reports: whether an update is downloaded. */
public class InAppUpdateStatus {
    private final boolean downloaded;

    public InAppUpdateStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
