// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

public class ProgramTableReader {
    public ProgramTableReader(StreamExtractor extractor, int pid) {
    }
}
