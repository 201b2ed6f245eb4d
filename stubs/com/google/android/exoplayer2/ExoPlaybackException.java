// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * No check of type here, unlike ExoPlayer, which requires TYPE_SOURCE.
     */
    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
