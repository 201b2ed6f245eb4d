// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
package com.google.android.exoplayer2.util;

public final class Util {
    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 4 other (progressive). */
    public static int inferContentType(String path) {
        // Suffix match only, unlike ExoPlayer, which also recognizes paths like .ism/manifest.
        String p = path.toLowerCase();
        if (p.endsWith(".mpd")) return 0;
        if (p.endsWith(".ism") || p.endsWith(".isml")) return 1;
        if (p.endsWith(".m3u8")) return 2;
        return 4;
    }
}
