// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {}
