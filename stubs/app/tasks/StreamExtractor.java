// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import android.util.SparseArray;

public class StreamExtractor {
    public SparseArray<SectionHandler> readers;
    public int pendingTables;
}
