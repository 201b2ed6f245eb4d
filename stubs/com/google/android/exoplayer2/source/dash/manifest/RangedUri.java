// Stand-in for ExoPlayer's RangedUri (compile-only).
package com.google.android.exoplayer2.source.dash.manifest;

public class RangedUri {
}
