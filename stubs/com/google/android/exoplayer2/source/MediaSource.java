// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/** Holds the item to play; the player hands its URI to android.media.MediaPlayer. */
public class MediaSource {
    public final MediaItem mediaItem;

    public MediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
