// Stand-in for the in-app update manager's status (see InAppUpdateManager): whether an update is downloaded.
package com.elvalia.updatelib;

public class InAppUpdateStatus {
    private final boolean downloaded;

    public InAppUpdateStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
