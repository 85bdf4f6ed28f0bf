/*
 * An immutable holder whose three fields are set once in the constructor.
 */
package com.ixnera.messenger;

import java.io.File;

/**
 * One media store row: its id, display name and file path.
 */
public class MediaItem {
    private final long mediaId;
    private final String displayName;
    private final String dataPath;

    public MediaItem(long mediaId, String displayName, String dataPath) {
        this.mediaId = mediaId;
        this.displayName = displayName;
        this.dataPath = dataPath;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDataPath() {
        return dataPath;
    }

    /**
     * A relative dataPath is resolved against the process's working directory, and an absolute one
     * comes back unchanged. A null dataPath makes the File constructor throw NullPointerException.
     */
    public String getAbsolutePath() {
        return new File(dataPath).getAbsolutePath();
    }
}
