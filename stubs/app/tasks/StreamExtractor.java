// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

import android.util.SparseArray;

public class StreamExtractor {
    public SparseArray<SectionHandler> readers;
    public int pendingTables;
}
