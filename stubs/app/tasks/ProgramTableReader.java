// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public class ProgramTableReader {
    public ProgramTableReader(StreamExtractor extractor, int pid) {
    }
}
