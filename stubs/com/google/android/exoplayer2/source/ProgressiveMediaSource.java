// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource {
    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
